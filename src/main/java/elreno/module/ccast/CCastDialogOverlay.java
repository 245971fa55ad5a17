/*
 * Shows a publication's video assets as a four-column thumbnail grid in a full-screen,
 * transparent, title-less dialog. setPublication may be called before or after onCreate. Before
 * onCreate, the publication is held and applied once the grid exists; after it, the grid's adapter
 * is filled or refilled at once. The dialog listens to the thumbnail adapter itself, closes when a
 * video is chosen, and forwards both kinds of selection to the listener set through
 * setOnCastPublicationSelectedListener. Taps on the background, the close button or an empty part
 * of the grid cancel it.
 */
package elreno.module.ccast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.ccast.CCastPublication;
import com.melrera.elreno.fan360.ccast.CCastVideoAsset;

public class CCastDialogOverlay extends AppCompatDialog implements CCastAdapter.OnCCastPublicationSelectedListener {
    private static final int THUMBS_IN_ROW = 4;
    private RecyclerView mThumbRecycler;
    private CCastPublication mPublication;
    /**
     * Outside listener that receives each selection after the dialog has handled it; it may stay
     * null.
     */
    private CCastAdapter.OnCCastPublicationSelectedListener mInternalListener;

    public CCastDialogOverlay(Context context) {
        this(context, 0);
    }

    public CCastDialogOverlay(Context context, int theme) {
        super(context, theme);

        // The no-title feature has to be requested before any content is set, and setContentView
        // only runs later in onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // A transparent window background means only the inflated layout is drawn over whatever
        // lies behind the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ccast_thumb_overlay);

        mThumbRecycler = findViewById(R.id.ccastGridThumbs);
        mThumbRecycler.setLayoutManager(new GridLayoutManager(getContext(), THUMBS_IN_ROW));
        final View.OnClickListener cancel = (v) -> cancel();
        findViewById(R.id.overlayBackground).setOnClickListener(cancel);
        findViewById(R.id.closeButton).setOnClickListener(cancel);
        // Intercepts gestures that start outside every thumbnail, so a tap on empty grid space
        // closes the dialog while touches on a thumbnail reach it as usual.
        mThumbRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public boolean interceptTouches = true;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                //If we aren't supposed to intercept these, just pass it through!
                if(!interceptTouches) {
                    return false;
                }

                // Checks the touch point against each child's hit rect. For example, a tap in the
                // empty fourth column of a last row holding three items hits no child, so the
                // gesture is intercepted.
                final Rect hitRect = new Rect();

                for(int i = 0; i < rv.getChildCount(); ++i) {
                    rv.getChildAt(i).getHitRect(hitRect);

                    if(hitRect.contains((int)e.getX(), (int) e.getY())) {
                        return false;
                    }
                }

                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                if(!interceptTouches) {
                    return;
                }

                // Only the finger lifting closes the dialog; down, move and cancel arrive here but
                // do nothing.
                switch(e.getActionMasked()) {
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        cancel();
                        break;
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                // When a child asks the parent not to intercept, interception stops until it is
                // allowed again.
                interceptTouches = !disallowIntercept;
            }
        });

        // Applies a publication that setPublication received before the grid existed.
        if(mPublication != null) {
            updateAdapterForPublication(mPublication);
        }
    }

    public void setOnCastPublicationSelectedListener(CCastAdapter.OnCCastPublicationSelectedListener listener) {
        mInternalListener = listener;
    }

    /**
     * mThumbRecycler is assigned only in onCreate, so null means the content view has not been
     * created yet.
     */
    public void setPublication(CCastPublication publication) {
        if(mThumbRecycler != null) {
            updateAdapterForPublication(publication);
        } else {
            mPublication = publication;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void updateAdapterForPublication(CCastPublication publication) {
        // The first publication creates the adapter with this dialog as its listener. Later
        // publications reuse that adapter, replace its items with the new videoAssets and redraw
        // the whole grid.
        if(mThumbRecycler.getAdapter() == null) {
            mThumbRecycler.setAdapter(new CCastThumbnailAdapter(publication, this));
        } else {
            ((CCastThumbnailAdapter)mThumbRecycler.getAdapter()).clear();
            ((CCastThumbnailAdapter)mThumbRecycler.getAdapter()).addAll(publication.videoAssets);
            mThumbRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCCastVideoAssetSelected(CCastVideoAsset asset, boolean videoChanged) {
        // A changed video closes the dialog through cancel, which also fires any cancel listener;
        // choosing the same video only dismisses it. Either way the dialog closes before the
        // outside listener is told.
        if(videoChanged) {
            cancel();
        }else {
            dismiss();
        }

        if(mInternalListener != null) {
            mInternalListener.onCCastVideoAssetSelected(asset, videoChanged);
        }
    }

    @Override
    public void onCCastPublicationSelected(CCastPublication publication, boolean visible) {
        // Forwarded unchanged; the dialog takes no action of its own here.
        if(mInternalListener != null) {
            mInternalListener.onCCastPublicationSelected(publication, visible);
        }
    }
}
