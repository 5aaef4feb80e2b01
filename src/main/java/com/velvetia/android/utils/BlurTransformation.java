package com.velvetia.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that returns a blurred ARGB_8888 copy of the source. Picasso requires the
 * input to be recycled whenever a different bitmap is returned.
 */
public class BlurTransformation implements Transformation {

  private RenderScript mRs;

  public BlurTransformation(Context context) {
    super();
    mRs = RenderScript.create(context);
  }

  @Override
  public Bitmap transform(Bitmap source) {
    // The copy must be mutable so the blur result can be written back into it, and ARGB_8888
    // matches the U8_4 element used by the blur script.
    Bitmap blurredBitmap = source.copy(Bitmap.Config.ARGB_8888, true);

    // Allocate memory for Renderscript to work with
    Allocation input =
            Allocation.createFromBitmap(
                    mRs,
                    blurredBitmap,
                    Allocation.MipmapControl.MIPMAP_FULL,
                    Allocation.USAGE_SHARED);

    Allocation output = Allocation.createTyped(mRs, input.getType());

    // Load up an instance of the specific script that we want to use.

    RenderScript rs = mRs;
    ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
    scriptIntrinsicBlur.setInput(input);

    // Set the blur radius
    scriptIntrinsicBlur.setRadius(10);

    // Start the ScriptIntrinsicBlur
    scriptIntrinsicBlur.forEach(output);

    // Copy the output to the blurred bitmap
    output.copyTo(blurredBitmap);

    // Recycle the source only after the copy has been made, because the copy reads from it.
    source.recycle();

    return blurredBitmap;
  }

  @Override
  public String key() {
    // The key is constant, so a different radius would also need a different key to keep cached
    // results apart.
    return "blur";
  }

}
