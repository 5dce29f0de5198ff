/*
 * Base for fragments that obtain a photo from the camera or the gallery and receive it as JPEG
 * bytes through onImageResult. startImageCapture has the camera write to a temp file, whose path
 * is kept in takePicturePath and survives recreation through the saved state; startImagePicker
 * clears that path. onActivityResult starts ProcessBitmapTask, which decodes the chosen source,
 * shrinks it to about 2000 pixels per side, applies the EXIF rotation for camera files, compresses
 * the result and deletes the temp file. The loading indicator is started before the task and
 * stopped in onPostExecute, which also delivers the bytes, or null on failure.
 */
package com.fenrevik.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.fenrevik.app.R;
import com.fenrevik.app.events.LoadingEvent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public abstract class ImageUploadFragment extends BaseFragment
{

	/**
	 * Must match the authority of a FileProvider declared for the app, or getUriForFile throws.
	 */
	private static final String AUTHORITY = "com.fenrevik.app.image";
	private static final int REQUESTCODE_CAMERA = 1001;
	private static final int ACTION_IMAGECAPTURE_RESULT = 1001;
	private static final int ACTION_IMAGEPICKER_RESULT = 1002;
	private static final String TAKE_PICTURE_PATH = "takePicturePath";

	/**
	 * Set by createImageFile and cleared by startImagePicker; the background task takes the
	 * camera-file branch when it is non-null.
	 */
	private String takePicturePath = null;
	
	private class ProcessBitmapTask extends AsyncTask<Void, Void, byte[]>
	{

		private final int requestCode;
		private final Intent intent;

		private ProcessBitmapTask(int requestCode, Intent intent)
		{
			this.requestCode = requestCode;
			this.intent = intent;
		}

		@Override
		protected byte[] doInBackground(Void... voids)
		{
			
			try
			{
				Bitmap bitmap = null;
                Timber.d("Picture taken: %s", takePicturePath);
				// The camera app writes its capture to this file, so the intent carries no image;
				// bounds are read first so a sample size can be chosen without decoding every
				// pixel.
				if(takePicturePath != null) {

                    ExifInterface ei = new ExifInterface(takePicturePath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(takePicturePath, options);

                    int actWidth = options.outWidth;
                    int actHeight = options.outHeight;

                    // Integer division: a 4000x3000 photo gives min(2,1)=1, so no subsampling,
                    // while 4500x4200 gives 2; photos under 2000 pixels give 0, which the max
                    // below raises to 1.
                    int scaleFactor = Math.min( actWidth/2000, actHeight/2000);
                    scaleFactor = Math.max(1, scaleFactor);// Determine how much to scale down the image
                    
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = scaleFactor;

                    bitmap = BitmapFactory.decodeFile(takePicturePath, options);
                    // rotateBitmap returns null when it runs out of memory, and the null check
                    // further down turns that into the error path.
                    bitmap = rotateBitmap(bitmap, orientation);

                } else if (intent.getData() != null) {

					// Get image data from gallery
					ContentResolver resolver = getActivity().getApplicationContext().getContentResolver();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// The stream is read once: marked here and reset for the second decode.
					InputStream input = new BufferedInputStream(resolver.openInputStream(intent.getData()));
					// Marking with Integer.MAX_VALUE makes the buffer keep everything the bounds
					// pass reads, so reset can rewind to the start for the full decode.
					input.mark(Integer.MAX_VALUE);
					BitmapFactory.decodeStream(input, null, options);

					int scaleFactor = Math.min(options.outWidth/2000, options.outHeight/2000);
					options.inJustDecodeBounds = false;
					options.inSampleSize = Math.max(1, scaleFactor);

					input.reset();
					Bitmap tmpBitmap = BitmapFactory.decodeStream(input, null, options);
					input.close();
					
					if(tmpBitmap == null)
						throw new Exception("No bitmap returned");

					bitmap = tmpBitmap;
				}
				else if(intent.getExtras() != null)
				{
					// Get image data from intent
					Bitmap tmpBitmap = (Bitmap) intent.getExtras().get("data");
					if(tmpBitmap == null)
						throw new Exception("No bitmap returned");

					bitmap = tmpBitmap;
				}

				if(bitmap == null)
					throw new Exception("No bitmap returned");

 		        // Second pass, because sampling can leave the image above 2000 pixels: 3000x2500
 		        // gives a factor of 1.5 and becomes 2000x1666, while 2100x1000 gives 1.05 and is
 		        // kept because the gain would be small.
 		        if(bitmap.getWidth() > 2000 || bitmap.getHeight() > 2000)
			    {
 				   	float scaleFactor = Math.max(bitmap.getWidth() / 2000f, bitmap.getHeight() / 2000f);
 				   	if(scaleFactor > 1.1f)//scale only if it matters
 				   	{
	 				   	int scaledWidth = (int) ((float) bitmap.getWidth() / scaleFactor);
	 				   	int scaledHeigth = (int) ((float) bitmap.getHeight() / scaleFactor);
	 				   	Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeigth, true);
	 				   	// The source bitmap is recycled as soon as the scaled copy exists, which
	 				   	// frees its pixel memory early.
	 				   	bitmap.recycle();
	 				   	bitmap = scaledBitmap;
 				   	}
 			    } 
				
				// Create a output stream and write bitmap to stream
				final ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Compress the image as JPEG with quality 80
				if(!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream))
					Timber.e("Cannot compress bitmap!");

				// Flush and close output stream
				stream.flush();
				stream.close();
				
				// The temp file is deleted only after the bytes exist; a failed delete is logged
				// and does not discard the result.
				if(takePicturePath != null)
				{
					try
					{
						if(!new File(takePicturePath).delete())
							Timber.w("Could not delete image file!");
					}
					catch(final Exception e)
					{
						Timber.w(e);
					}
				}

				// Return byte array from output stream
				return stream.toByteArray();
			}
			catch(final Exception e)
			{
				e.printStackTrace();
				
				// Each source gets its own error message; the task is only started with one of
				// these two codes.
				switch(requestCode)
				{
					case ACTION_IMAGECAPTURE_RESULT:
						eventBus.post(new Exception(getString(R.string.ImageUpload_TakePhotoError)));
						break;
					case ACTION_IMAGEPICKER_RESULT:
						eventBus.post(new Exception(getString(R.string.ImageUpload_SelectPhotoError)));
						break;
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result)
		{
			// Runs on the main thread and stops the indicator started in onActivityResult, whether
			// or not decoding succeeded.
			eventBus.post(LoadingEvent.STOP);
			onImageResult(result);
		}

	}

	public ImageUploadFragment(int contentLayoutId)
	{
		super(contentLayoutId);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Keeps the temp-file path across recreation, since the camera app runs while this
		// fragment may be destroyed.
		if(takePicturePath != null)
			outState.putString(TAKE_PICTURE_PATH, takePicturePath);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Restores the path saved in onSaveInstanceState, so a capture that finishes after
		// recreation still finds its file.
		if(savedInstanceState != null && savedInstanceState.containsKey(TAKE_PICTURE_PATH))
			takePicturePath = savedInstanceState.getString(TAKE_PICTURE_PATH);
		
		// The camera permission is requested as soon as the activity is created, not when a
		// capture starts; the answer is not handled here.
		if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
					REQUESTCODE_CAMERA);
		}
	}
	
	/**
	 * Called on the main thread with the JPEG bytes, or with null when any processing step failed.
	 */
	protected abstract void onImageResult(byte[] imageData);
	
	protected void startImageCapture() 
	{
		final Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		try 
		{
			// createImageFile records the path before the camera app starts, which is how
			// ProcessBitmapTask later finds the photo.
			final File imageFile = createImageFile();
			imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), AUTHORITY, imageFile));
			
			startActivityForResult(imageCapture, ACTION_IMAGECAPTURE_RESULT);
		}
		catch (Exception exc)
		{
			Timber.e(exc);
			eventBus.post(new Exception(getString(R.string.ImageUpload_TakePhotoError)));
		}
	}
	
	protected void startImagePicker() 
	{
		// Clearing the path makes the task take the gallery branch instead of rereading an old
		// camera file.
		takePicturePath = null;
		Intent pickerIntent = new Intent(Intent.ACTION_PICK);
		pickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		
		try
		{
			startActivityForResult(pickerIntent, ACTION_IMAGEPICKER_RESULT);
		}
		catch(Exception e)
		{
			eventBus.post(new Exception(getString(R.string.ImageUpload_SelectPhotoError)));
		}
	}

	private File createImageFile() throws IOException
	{

		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		String imageFileName = "Picture_" + timeStamp + "_";
		File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// createTempFile adds random characters between prefix and suffix, so two captures within
		// the same second still get separate files.
		File imageFile = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);

		takePicturePath = imageFile.getAbsolutePath();
		return imageFile;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// Cancelled results and other request codes are ignored, so no loading indicator is
		// started for them.
		if(((requestCode == ACTION_IMAGECAPTURE_RESULT) || (requestCode == ACTION_IMAGEPICKER_RESULT)) && (resultCode == Activity.RESULT_OK))
		{
			eventBus.post(LoadingEvent.START);
			new ProcessBitmapTask(requestCode, intent).execute();
		}
	}

	private static Bitmap rotateBitmap(Bitmap src, int exifOrientation) {
        Matrix matrix = new Matrix();

        // Each EXIF code maps to a matrix, and the flip codes combine a rotation with a left-right
        // mirror; for example, FLIP_VERTICAL is a 180-degree turn followed by a mirror. NORMAL and
        // unknown values return the source unchanged.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                // Do nothing. The original image is fine.
                return src;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                return src;
        }

        try {
            Bitmap bmRotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            src.recycle();

            return bmRotated;
        }
        catch(OutOfMemoryError e) {
            e.printStackTrace();
            // Null tells the caller the rotation ran out of memory; the source bitmap is not
            // recycled in this case.
            return null;
        }
    }
	
}
