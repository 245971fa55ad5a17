/*
 * Lets the user choose an image from a camera or gallery app, optionally passes it through a
 * system crop activity, and hands the final Bitmap to an ImagePickerDelegate. pick() creates a
 * temporary JPEG file and its Uri, and builds one explicit launch Intent for each resolving camera
 * and gallery activity. On API 23+ those intents are shown in a bottom-sheet grid; on earlier
 * versions they go into a system chooser. The host Activity or Fragment must forward
 * onActivityResult and onRequestPermissionsResult to this object. Those callbacks copy gallery
 * content into the temporary file, crop or scale it, report the result and delete the file. mUri,
 * mFile, mDialog and mResumeInfo carry state from pick() to those callbacks, and calling pick()
 * again replaces them.
 */
package elreno.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elreno.OS;
import elreno.cache.BitmapCacheManager;
import elreno.domain.ResolvedComponentInfo;
import elreno.domain.ElrenoResolveInfo;
import elreno.module.main.ElrenoLogger;
import elreno.module.main.view.ElrenoViewHolder;

public class ImagePicker
{
	/**
	 * Request codes passed to startActivityForResult; results carrying these codes must be
	 * forwarded to onActivityResult, which branches on them.
	 */
	public static final int SELECT_SOURCE_REQUEST_CODE = 200;
	public static final int CROP_IMAGE_REQUEST_CODE = 201;

	/**
	 * Fallback output size in density-independent units, multiplied by the display density in
	 * cropImage when the delegate returns zero or less; density 2.0 gives 400x400 pixels.
	 */
	private static final int CROP_IMAGE_WIDTH_DEFAULT = 200;
	private static final int CROP_IMAGE_HEIGHT_DEFAULT = 200;

	/**
	 * Request code for the runtime permission request; onRequestPermissionsResult ignores every
	 * other code.
	 */
	private static final int REQUEST_CODE_PERMISSIONS = 1099;

	/**
	 * error and cancel end a pick without an image, and resultImage delivers one; the preferred
	 * sizes set the crop or scale output, with values of zero or less replaced by the defaults.
	 */
	public interface ImagePickerDelegate
	{
		void error();
		void cancel();
		void resultImage(Bitmap bitmap);
		int preferredImageWidth();
		int preferredImageHeight();
	}

	private final Activity mActivity;
	private Fragment mFragment;
	private ImagePickerDelegate mDelegate;	
	/**
	 * Uri of mFile; camera apps and the crop activity write into it, and the image is always read
	 * back from it.
	 */
	private Uri mUri;
	/**
	 * Temporary JPEG in the disk cache; deleteFile removes it and nulls this field once a pick
	 * ends.
	 */
	private File mFile;
	/**
	 * Source grid, kept so it can be dismissed once a source is launched or a permission answer
	 * arrives.
	 */
	private ImagePickerBottomDialog mDialog;
	/**
	 * Source chosen while its permission was being requested; onRequestPermissionsResult launches
	 * or cancels it and then clears it.
	 */
	private ElrenoResolveInfo mResumeInfo;

	public ImagePicker(Activity activity, ImagePickerDelegate delegate)
	{
		mActivity = activity;
		mDelegate = delegate;
	}

	/**
	 * Results are routed through the fragment when one is given, so that fragment's
	 * onActivityResult must forward to this picker; if getActivity() returns null, pick() does
	 * nothing.
	 */
	public ImagePicker(Fragment fragment, ImagePickerDelegate delegate)
	{
		mActivity = fragment.getActivity();
		mDelegate = delegate;
		mFragment = fragment;
	}
	
	/**
	 * A failed delete is only logged, and the field is cleared either way so that repeated calls
	 * do nothing.
	 */
	private void deleteFile()
	{
		if (mFile == null)
		{
			return;
		}
		if (!mFile.delete())
		{
			ElrenoLogger.showDebugMessage(mActivity, "Failed to delete file " + mFile);
		}
		mFile = null;
	}
	
	public void pick()
	{
		if (mActivity == null)
		{
			return;
		}
		// Drops any selection left from an earlier permission request so a late permission answer
		// cannot relaunch it.
		mResumeInfo = null;

		mFile = getTemporaryFile();
		// On API 23+ other apps receive a content Uri from the app's FileProvider, whose authority
		// is the package name plus ".fileProvider", rather than a raw file Uri.
		if (OS.hasMarshmallowLevel23())
		{
			mUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileProvider", mFile);
		}
		else
		{
			mUri = Uri.fromFile(mFile);
		}
		
		// infos feeds the bottom-sheet grid with both camera and gallery entries;
		// startActivityIntents holds only the camera intents, which become extra entries in the
		// pre-23 chooser.
		List<ElrenoResolveInfo> infos = new ArrayList<>();
		List<Intent> startActivityIntents = new ArrayList<>();
	
		// Each camera activity gets its own explicit intent carrying EXTRA_OUTPUT, so the photo is
		// written straight into mFile; these entries are marked as needing the CAMERA permission.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolvedComponentInfo> cameraAppInfos = mimicChooserActivityFilter(cameraIntent);
		for (ResolvedComponentInfo ri : cameraAppInfos)
		{
			for (ResolveInfo appInfo : ri.getResolveInfos())
			{
				String cameraAppPackageName = appInfo.activityInfo.packageName;
				Intent intent = new Intent(cameraIntent);
				intent.setComponent(new ComponentName(appInfo.activityInfo.packageName, appInfo.activityInfo.name));
				intent.setPackage(cameraAppPackageName);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				
				ElrenoResolveInfo elrenoResolveInfo = new ElrenoResolveInfo();
				elrenoResolveInfo.resolvedIntent = intent;
				elrenoResolveInfo.resolveInfo = appInfo;
				elrenoResolveInfo.requiredPermission = Manifest.permission.CAMERA;
				infos.add(elrenoResolveInfo);
				startActivityIntents.add(intent);
			}
		}
	
		// Gallery entries leave requiredPermission unset, so selecting them never triggers a
		// permission request; their picked image comes back as the result data Uri.
		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
		List<ResolvedComponentInfo> galleryAppInfos = mimicChooserActivityFilter(galleryIntent);
		for (ResolvedComponentInfo ri : galleryAppInfos)
		{
			for (ResolveInfo appInfo : ri.getResolveInfos())
			{
				String galleryAppPackageName = appInfo.activityInfo.packageName;
				Intent intent = new Intent(galleryIntent);
				intent.setComponent(new ComponentName(appInfo.activityInfo.packageName, appInfo.activityInfo.name));
				intent.setPackage(galleryAppPackageName);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				
				ElrenoResolveInfo elrenoResolveInfo = new ElrenoResolveInfo();
				elrenoResolveInfo.resolvedIntent = intent;
				elrenoResolveInfo.resolveInfo = appInfo;
				infos.add(elrenoResolveInfo);
			}
		}

		if (OS.hasMarshmallowLevel23())
		{
			mDialog = new ImagePickerBottomDialog(mActivity, infos, mActivity.getString(R.string.image_picker_select_source));
			// If the chosen source needs a permission that is not yet granted, the entry is parked
			// in mResumeInfo and the dialog stays open until the permission answer arrives;
			// otherwise the entry launches at once and the dialog closes.
			mDialog.setOnElrenoResolveInfoSelectedListner(elrenoResolveInfo ->
				{
					String requiredPermission = elrenoResolveInfo.requiredPermission;
					if (!TextUtils.isEmpty(requiredPermission) &&
						PermissionChecker.checkCallingOrSelfPermission(mActivity, requiredPermission) != PackageManager.PERMISSION_GRANTED)
					{
						mResumeInfo = elrenoResolveInfo;
						PermissionsUtil.requestPermissions(mFragment, mActivity, requiredPermission, REQUEST_CODE_PERMISSIONS);
					}
					else
					{
						startActivity(elrenoResolveInfo.resolvedIntent, SELECT_SOURCE_REQUEST_CODE);
						mDialog.dismiss();
						mDialog = null;
					}
				});
			// Dismissing the sheet without a choice ends the pick: the temporary file is removed
			// and the delegate is told to cancel.
			mDialog.setOnCancelListener(dialog ->
				{
					deleteFile();
					mDelegate.cancel();
				});
			mDialog.show();
		}
		else
		{
			// The system chooser lists gallery apps for the base intent and adds the camera
			// intents through EXTRA_INITIAL_INTENTS; this path performs no runtime permission
			// check.
			Intent chooserIntent = Intent.createChooser(galleryIntent, mActivity.getString(R.string.image_picker_select_source));
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, startActivityIntents.toArray(new Parcelable[startActivityIntents.size()]));
			startActivity(chooserIntent, SELECT_SOURCE_REQUEST_CODE);
		}
	}

	/**
	 * The file name comes from System.nanoTime() inside an "Image" subdirectory of the disk cache;
	 * returns null when no cache directory is available.
	 */
	private File getTemporaryFile()
	{
		File file = null;
		File dir = BitmapCacheManager.getDiskCacheDir(mActivity, "Image");
		if (dir != null)
		{
			if (!dir.exists())
			{
				dir.mkdir();
			}
			file = new File(dir,  System.nanoTime() + ".jpeg");
		}
		return file;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK, for either request code, only deletes the temporary
		// file; the delegate is not called.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == SELECT_SOURCE_REQUEST_CODE)
			{
				// in case of loading image from gallery create a separate copy.
				if (data != null)
				{
					Uri uri = data.getData();
					// A Uri that differs from mUri means a gallery app returned content stored
					// elsewhere; it is copied into mFile in 1024-byte chunks so the crop step
					// always reads mUri. A camera result carries no Uri or mUri itself, and skips
					// the copy.
					if (uri != null && !uri.equals(mUri))
					{
						BufferedInputStream bis = null;
						FileOutputStream fos = null;
						try
						{
							InputStream is = mActivity.getContentResolver().openInputStream(uri);
							bis = new BufferedInputStream(is);
							
							if(mFile != null)
							{
								fos = new FileOutputStream(mFile);
								BufferedOutputStream bos = new BufferedOutputStream(fos);
								byte[] buffer = new byte[1024];
								int count;
								while ((count = bis.read(buffer, 0, buffer.length)) > 0)
								{
									bos.write(buffer, 0, count);
								}
								bos.flush();
							}
						}
						catch (Exception e)
						{
							// A failed open or copy reports an error and ends the pick before any
							// cropping.
							error();
							deleteFile();
							return;
						}
						finally
						{
							if (bis != null)
							{
								try
								{
									bis.close();
								}
								catch (IOException e)
								{
								}
							}
							if (fos != null)
							{
								try
								{
									fos.close();
								}
								catch (IOException e)
								{
								}
							}
						}							
					}
				}
				// cropImage returns a bitmap only when no crop activity exists; when it starts one
				// it returns null, and the file must stay until the result arrives under
				// CROP_IMAGE_REQUEST_CODE.
				Bitmap bitmap = cropImage(mUri);
				if (bitmap != null)
				{
					setResultImage(bitmap);
					deleteFile();
				}
			}
			else if (requestCode == CROP_IMAGE_REQUEST_CODE)
			{
				Bitmap bitmap = null;
				InputStream cropStream = null;
				try
				{
					// The crop activity was told to write into mUri through EXTRA_OUTPUT, so the
					// result is decoded from there rather than from the returned data.
					cropStream = mActivity.getContentResolver().openInputStream(mUri);
					bitmap = BitmapFactory.decodeStream(cropStream);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (cropStream != null)
					{
						try
						{
							cropStream.close();
						}
						catch (IOException e)
						{
						}
					}
				}
	            // A missing or undecodable crop output is reported as an error, and the temporary
	            // file is removed in both cases.
	            if (bitmap != null)
	            {
	    			setResultImage(bitmap);    
	    		}
	            else
	            {
	    			error();    
	    		}
				deleteFile();
			}
		}
		else
		{
			deleteFile();
		}
	}

	/**
	 * The output size comes from the delegate or the density-scaled default. If no activity
	 * handles the crop action, the image is loaded, scaled directly and returned. Otherwise the
	 * first matching crop activity is started and null is returned.
	 */
	private Bitmap cropImage(Uri uri)
	{
		if (mActivity == null)
		{
			return null;
		}

		int outputWidth = 0;
		int outputHeight = 0;

		if (mDelegate != null)
		{
			outputWidth = mDelegate.preferredImageWidth();
			outputHeight = mDelegate.preferredImageHeight();
		}

		// At density 3.0, a missing width preference becomes 600 pixels.
		if (outputWidth <= 0)
		{
			outputWidth = (int)(CROP_IMAGE_WIDTH_DEFAULT * mActivity.getResources().getDisplayMetrics().density);
		}
		if (outputHeight <= 0)
		{
			outputHeight = (int)(CROP_IMAGE_HEIGHT_DEFAULT * mActivity.getResources().getDisplayMetrics().density);
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		List<ResolveInfo> cropInfos = mActivity.getPackageManager().queryIntentActivities(intent, 0);

		int listSize = cropInfos.size();

		if (listSize <= 0)
		{
			try
			{
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
				
				// Scaling goes to exactly outputWidth x outputHeight without keeping the source
				// aspect ratio; the full-size original is recycled because only the scaled copy is
				// returned.
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, outputWidth, outputHeight, true);
				bitmap.recycle();

				return resizedBitmap;
			}
			catch (IOException e)
			{
				// On a load failure the pick ends with an error, and the null return means the
				// caller delivers nothing.
				deleteFile();
				mDelegate.error();
			}
		}
		else
		{
			// The read and write grant flags let the crop app read the source Uri and write into
			// mUri. Setting aspectX and aspectY to the output size locks the frame to that ratio;
			// 400x200 gives a 2:1 frame.
			ResolveInfo cropInfo = cropInfos.get(0);
			String cropInfoPackageName = cropInfo.activityInfo.packageName;
			intent.setComponent(new ComponentName(cropInfo.activityInfo.packageName, cropInfo.activityInfo.name));
			intent.setPackage(cropInfoPackageName);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra("crop", "true");
			intent.setData(uri);
			intent.putExtra("outputX", outputWidth);
			intent.putExtra("outputY", outputHeight);
			intent.putExtra("aspectX", outputWidth);
			intent.putExtra("aspectY", outputHeight);
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
			startActivity(intent, CROP_IMAGE_REQUEST_CODE);
		}

		return null;
	}

	private void setResultImage(Bitmap bitmap)
	{
		if (mDelegate != null)
		{
			mDelegate.resultImage(bitmap);
		}
	}
	
	private void error()
	{
		if (mDelegate != null)
		{
			mDelegate.error();
		}
	}

	/**
	 * deleteFile does not clear mUri, so after a pick ends this still returns the Uri of the
	 * removed file.
	 */
	public Uri getSelectedImageUri()
	{
		return mUri;
	}

	/**
	 * The grant result is found at the same index as the parked permission in permissions. If it
	 * was granted, the dialog closes and the parked intent launches; if denied, the file is
	 * deleted and the delegate cancels. If the permission is absent from the array, nothing
	 * launches, the dialog stays open, and the parked entry is still cleared.
	 */
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		if (requestCode == REQUEST_CODE_PERMISSIONS && mResumeInfo != null)
		{
			List<String> permissionList = Arrays.asList(permissions);
			String requredPermission = mResumeInfo.requiredPermission;
			if (permissionList.contains(mResumeInfo.requiredPermission))
			{
				int index = permissionList.indexOf(requredPermission);
				if (grantResults[index] == PackageManager.PERMISSION_GRANTED)
				{
					if (mDialog != null && mDialog.isShowing())
					{
						mDialog.dismiss();
						mDialog = null;
					}
					startActivity(mResumeInfo.resolvedIntent, SELECT_SOURCE_REQUEST_CODE);
				}
				else
				{
					if (mDialog != null && mDialog.isShowing())
					{
						mDialog.dismiss();
						mDialog = null;
					}
					deleteFile();
					mDelegate.cancel();
				}
			}
			mResumeInfo = null;
		}
	}
	
	/**
	 * Starting through the fragment makes the result arrive in that fragment's onActivityResult
	 * rather than the activity's.
	 */
	private void startActivity(Intent intent, int requestCode)
	{
		if (mFragment != null)
		{
			mFragment.startActivityForResult(intent, requestCode);
		}
		else
		{
			mActivity.startActivityForResult(intent, requestCode);
		}
	}

    /**
     * Queries the activities that handle the intent under the default category, along with the
     * filter each one matched, and groups them by component. Starting at index 1, the first entry
     * whose priority or isDefault differs from entry 0 is removed together with everything after
     * it. Priorities [0, 0, -1, 0] keep only the first two entries.
     */
    private List<ResolvedComponentInfo> mimicChooserActivityFilter(Intent targetIntent)
    {
        List<ResolveInfo> activities = mActivity.getPackageManager().queryIntentActivities(
                targetIntent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
        List<ResolvedComponentInfo> infoList = null;
        if (activities != null)
		{
			infoList = new ArrayList<>();
			addResolveListDedupe(infoList, targetIntent, activities);
		}

		if (infoList != null)
		{
			// Keep only the leading entries that share the first entry's priority and default flag
			int listSize = infoList.size();
			if (listSize > 0)
			{
				ResolveInfo resolveInfo0 = infoList.get(0).getResolveInfoAt(0);
				for (int i = 1; i < listSize; i++)
				{
					ResolveInfo resolveInfo = infoList.get(i).getResolveInfoAt(0);
					if (resolveInfo0 != null && resolveInfo != null)
					{
						if (resolveInfo0.priority != resolveInfo.priority ||
							resolveInfo0.isDefault != resolveInfo.isDefault)
						{
							while (i < listSize)
							{
								infoList.remove(i);
								listSize--;
							}
						}
					}
				}
			}
		}
		return infoList;
    }

	/**
	 * Called from mimicChooserActivityFilter with an empty list, so intoCount is 0, the inner loop
	 * never runs, and each ResolveInfo becomes its own entry keyed by package and class name.
	 */
	private void addResolveListDedupe(List<ResolvedComponentInfo> into, Intent intent, List<ResolveInfo> from)
	{
		int fromCount = from.size();
		int intoCount = into.size();
		for (int i = 0; i < fromCount; i++)
		{
			ResolveInfo newInfo = from.get(i);
			boolean found = false;
			// Only loop to the end of into as it was before we started; no dupes in from.
			for (int j = 0; j < intoCount; j++) {
				ResolvedComponentInfo rci = into.get(i);
				if (isSameResolvedComponent(newInfo, rci))
				{
					found = true;
					rci.add(intent, newInfo);
					break;
		    	}
			}
			if (!found)
			{
				into.add(new ResolvedComponentInfo(new ComponentName(
						newInfo.activityInfo.packageName, newInfo.activityInfo.name),
						intent, newInfo));
			}
		}
	}

	/**
	 * Two entries match only when both the package name and the activity class name are equal.
	 */
	private boolean isSameResolvedComponent(ResolveInfo a, ResolvedComponentInfo b)
	{
		ActivityInfo activityInfo = a.activityInfo;
		return activityInfo.packageName.equals(b.name.getPackageName()) &&
			activityInfo.name.equals(b.name.getClassName());
	}

	/**
	 * Grid of source apps. A click reports the bound ElrenoResolveInfo to the listener.
	 */
	private static class ImagePickerGridAdapter extends RecyclerView.Adapter<ElrenoViewHolder<ResolveInfo>>
	{
		/**
		 * Same list instance as the dialog's mInfos.
		 */
		private final List<ElrenoResolveInfo> mInfos;
		private OnElrenoResolveInfoSelectedListener mElrenoResolveInfoSelectedListener;

		protected ImagePickerGridAdapter(List<ElrenoResolveInfo> infos)
		{
			mInfos = infos;
		}

		@Override
		public ElrenoViewHolder<ResolveInfo> onCreateViewHolder(ViewGroup parent, int itemType)
		{
			View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_picker_grid_entry, parent, false);
			return new ElrenoViewHolder<>(layout, itemType);
		}

		@Override
		public void onBindViewHolder(ElrenoViewHolder holder, int position)
		{
			// Each bind replaces the click listener, so a recycled view reports the entry now at
			// its position; the icon and label are loaded through the PackageManager on every
			// bind.
			final ElrenoResolveInfo info = mInfos.get(position);
			ResolveInfo resolveInfo = info.resolveInfo;
			final View itemView = holder.itemView;
			if (itemView != null)
			{
				PackageManager pm = itemView.getContext().getPackageManager();
				((ImageView)itemView.findViewById(R.id.icon)).setImageDrawable(resolveInfo.loadIcon(pm));
				((TextView)itemView.findViewById(android.R.id.text1)).setText(resolveInfo.loadLabel(pm));
				itemView.setOnClickListener(v ->
				{
					// The listener is read at click time, so one set after binding still receives
					// clicks.
					if (mElrenoResolveInfoSelectedListener != null)
					{
						mElrenoResolveInfoSelectedListener.onElrenoResolveInfoSelected(info);
					}
				});
			}
		}

		@Override
		public int getItemCount()
		{
			return mInfos == null ? 0 : mInfos.size();
		}

		public void setOnElrenoResolveInfoSelectedListener(OnElrenoResolveInfoSelectedListener listener)
		{
			mElrenoResolveInfoSelectedListener = listener;
		}
	}

	interface OnElrenoResolveInfoSelectedListener
	{
		void onElrenoResolveInfoSelected(ElrenoResolveInfo elrenoResolveInfo);
	}

	private static class ImagePickerBottomDialog extends BottomSheetDialog
	{
		private final List<ElrenoResolveInfo> mInfos;
		private final ImagePickerGridAdapter mAdapter;

		protected ImagePickerBottomDialog(Context context, List<ElrenoResolveInfo> infos, String title)
		{
			super(context);
			mInfos = infos;
			View layout = LayoutInflater.from(context).inflate(R.layout.image_picker_dialog, null, false);
			RecyclerView recyclerView = layout.findViewById(R.id.recycler);
			// The column count equals the number of entries, capped at 4: three sources give three
			// columns, and seven give four columns over two rows.
			recyclerView.setLayoutManager(new GridLayoutManager(getContext(), (mInfos.size() <= 4) ? mInfos.size() : 4));
			mAdapter = new ImagePickerGridAdapter(mInfos);
			recyclerView.setAdapter(mAdapter);
			((TextView)layout.findViewById(R.id.title)).setText(title);

			setContentView(layout);
		}

		/**
		 * mAdapter is final and set in the constructor, so this always reaches the adapter.
		 */
		public void setOnElrenoResolveInfoSelectedListner(OnElrenoResolveInfoSelectedListener listener)
		{
			if (mAdapter != null)
			{
				mAdapter.setOnElrenoResolveInfoSelectedListener(listener);
			}
		}
	}
}
