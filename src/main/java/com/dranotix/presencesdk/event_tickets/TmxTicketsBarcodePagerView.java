/*
 * Full-screen activity that pages through barcode pages for an event's tickets. onCreate builds
 * the toolbar, pager and page indicator, and creates the presenter from the intent extras. It then
 * attaches a pager adapter that asks the presenter for the count and for each ticket. onTakeView
 * then calls updateView, which sets the title, the image and the start page. Leaving through back
 * or home returns RESULT_OK with the current ticket's index in the full list under "ticket_infos".
 * The window is held at full brightness while it is shown.
 */
package com.dranotix.presencesdk.event_tickets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.rd.PageIndicatorView;
import com.squareup.picasso.Picasso;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

public final class TmxTicketsBarcodePagerView extends AppCompatActivity {

    private TmxTicketsBarcodePagerPresenter mPresenter;
    private AppCompatImageView mIvEventImage;
    private ViewPager mVpEventTicketBarcodes;
    private BarcodeTicketPager mAdapter;
    private PageIndicatorView mCpiBarcodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presence_sdk_activity_event_tickets_barcodes);
        mIvEventImage = findViewById(R.id.presence_sdk_iv_event_image_barcode);
        Toolbar toolbar = findViewById(R.id.presence_sdk_tb_event_tickets_barcode);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The dark theme gets the black cancel icon as the home indicator and every other
            // theme gets the white one.
            Drawable icon = PresenceSdkThemeUtil.getTheme(this) == PresenceSdkTheme.DARK?
                    ContextCompat.getDrawable(this, R.drawable.presence_sdk_ic_cancel_black) :
                    ContextCompat.getDrawable(this, R.drawable.presence_sdk_ic_cancel_white);

            getSupportActionBar().setHomeAsUpIndicator(icon);
        }
        mVpEventTicketBarcodes = findViewById(R.id.presence_sdk_vp_event_tickets_barcode);
        mCpiBarcodes = findViewById(R.id.presence_sdk_cpi_event_tickets_barcode);
        // The presenter has to exist before the adapter, because getCount and getItem read from
        // it.
        mPresenter = new TmxTicketsBarcodePagerPresenter(this, getIntent().getExtras());
        mAdapter = new BarcodeTicketPager(getSupportFragmentManager());

        mVpEventTicketBarcodes.setAdapter(mAdapter);
        // The indicator is linked only after the pager has an adapter to count pages from.
        mCpiBarcodes.setViewPager(mVpEventTicketBarcodes);
        if (mVpEventTicketBarcodes != null && mVpEventTicketBarcodes.getAdapter() != null) {
            // The dots show only when there are at least two pages; with one page or none they are
            // hidden.
            if (mVpEventTicketBarcodes.getAdapter().getCount() > 1) {
                mCpiBarcodes.setVisibility(View.VISIBLE);
            } else {
                mCpiBarcodes.setVisibility(View.GONE);
            }
        }
        // This runs after the adapter is set, so the setCurrentItem call in updateView lands on
        // pages that exist.
        mPresenter.onTakeView(this);
        // Increase brightness while open barcode
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // It applies only to this activity's window.
        layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        // BRIGHTNESS_OVERRIDE_FULL sets this window to maximum brightness, overriding the user
        // setting only while the window is visible.
        getWindow().setAttributes(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPresenter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent("com.dranotix.presencesdk.eventanalytic.action.MYTICKETBARCODESCREENSHOWED");
        PresenceEventAnalytics.sendAnalyticEvent(this, intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(
                    "ticket_infos", mPresenter.getCurrentTicketPosition());
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the same result as the home button. finish is called directly, so both
        // exits report the current ticket.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ticket_infos", mPresenter.getCurrentTicketPosition());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    void updateView() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(mPresenter.getEventName());
        if (!TextUtils.isEmpty(mPresenter.getImageLink())) {
            // The image loads in the background; on failure the placeholder is shown, and when the
            // link is empty no load is started.
            Picasso.with(mIvEventImage.getContext())
                    .load(mPresenter.getImageLink())
                    .error(R.drawable.presence_sdk_placeholder_event_image)
                    .into(mIvEventImage);
        }
        // The start page is already converted to a position in the filtered list.
        mVpEventTicketBarcodes.setCurrentItem(mPresenter.getStartPosition());
    }

    int getCurrentPosition() {
        return mVpEventTicketBarcodes.getCurrentItem();
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem runs
     * only when no fragment exists yet for a position.
     */
    class BarcodeTicketPager extends FragmentPagerAdapter {
        BarcodeTicketPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // getTicket returns null only for an empty list, and then getCount is 0, so the pager
            // never asks for a page.
            args.putSerializable("ticket_info_object_key", mPresenter.getTicket(position));
            return TmxTicketBarcodeView.newInstance(args);
        }

        @Override
        public int getCount() {
            return mPresenter.getTicketCount();
        }
    }
}
