/*
 * Shows a single image resource passed in the int extra "imageId"; tapping the image closes the
 * activity.
 */
package com.syrafen.shizi.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.syrafen.shizi.R;

public class CardInfoDialog extends Activity {

  private ImageView cardImage;

  private int imageResourceId;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.card_info_dialog);

    cardImage = (ImageView) findViewById(R.id.cardImage);

    // The id is 0 when the caller omits "imageId".
    imageResourceId = getIntent().getIntExtra("imageId", 0);
    cardImage.setImageResource(imageResourceId);

    cardImage.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Only the image listens for taps, and finishing returns to the calling screen.
        finish();
        
      }
    });
  }

}
