/*
 * Shows a live camera preview on a SurfaceView and saves captured photos. The surface callbacks
 * drive the camera's life: surfaceCreated opens it and attaches the holder, surfaceChanged starts
 * the preview, and surfaceDestroyed stops and releases it. takePicture asks the open camera for a
 * picture; the JPEG callback decodes the bytes into the shared bitmap field, writes it as JPEG at
 * quality 80 to currentImagePath, then draws it onto the same surface.
 */
package com.torrono.imusic.kalaok.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torrono.imusic.kalaok.util.HomeConstant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Preview extends SurfaceView implements SurfaceHolder.Callback
{
	  /**
	   * Static, so every instance writes to the same file, replacing it on each capture.
	   */
	  public static String currentImagePath = HomeConstant.getPhotoDir()+"/123456789.png";
	  SurfaceHolder surfaceHolder;
	  Bitmap bitmap;

	  public Preview(Context context)
	  {
	    super(context);
	    this.surfaceHolder = getHolder();
	    this.surfaceHolder.addCallback(this);
	    this.surfaceHolder.setType(3);
	  }

	  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	  {
	    Camera.Parameters parameters = this.camera.getParameters();
	    parameters.setPictureFormat(256);
	    parameters.setPictureSize(240, 400);
	    // Relies on surfaceCreated having opened and attached the camera first.
	    this.camera.startPreview();
	  }

	  public void surfaceCreated(SurfaceHolder holder)
	  {
	    this.camera = Camera.open();
	    // Rotates the preview image by 90 degrees.
	    this.camera.setDisplayOrientation(90);
	    try
	    {
	      this.camera.setPreviewDisplay(holder);
	    }
	    catch (IOException e)
	    {
	      // When the holder cannot be attached the camera is released and nulled, so takePicture
	      // does nothing.
	      this.camera.release();
	      this.camera = null;
	    }
	  }

	  public void surfaceDestroyed(SurfaceHolder holder)
	  {
	    // Nulling after release makes later takePicture calls no-ops.
	    this.camera.stopPreview();
	    this.camera.release();
	    this.camera = null;
	  }

	  // 保存拍下的照片并画到预览上
	  class SavePictureCallback
	    implements Camera.PictureCallback
	  {
	    SavePictureCallback()
	    {
	    }

	    public void onPictureTaken(byte[] data, Camera camera)
	    {
	      // Kept in a field so the drawing step below can reuse the decoded image.
	      Preview.this.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	      File captureFile = new File(Preview.currentImagePath);
	      // Deleting first makes the write start from an empty file.
	      if (captureFile.exists())
	        captureFile.delete();
	      if (!captureFile.exists())
	        try
	        {
	          captureFile.createNewFile();
	        }
	        catch (IOException e)
	        {
	          e.printStackTrace();
	        }
	      try
	      {
	        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(captureFile));
	        // The finally block closes the stream even if compression throws.
	        try
	        {
	          Preview.this.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
	          outputStream.flush();
	        }
	        finally
	        {
	          outputStream.close();
	        }
	        // Shows the captured image at the surface's top-left corner.
	        Canvas canvas = Preview.this.surfaceHolder.lockCanvas();
	        canvas.drawBitmap(Preview.this.bitmap, 0.0F, 0.0F, null);
	        Preview.this.surfaceHolder.unlockCanvasAndPost(canvas);
	        return;
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	      }
	    }
	  }

	  /**
	   * One callback instance serves every capture.
	   */
	  private Camera.PictureCallback pictureCallback = new SavePictureCallback();

    Camera camera;

    public void takePicture()
    {
	    // Null shutter and raw callbacks mean only the JPEG callback runs.
	    if(camera!=null)
	      this.camera.takePicture(null, null, pictureCallback);
    }
	  
}
