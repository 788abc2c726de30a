/*
 * Shows a modal dialog with a title, an HTML-formatted description, an image and a close button.
 * The constructor only stores the values; onCreate builds the window and puts them into the
 * layout's views.
 */
package com.lordeza.lilasbebe.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;

public class DialogEtapeCle extends Dialog implements
        View.OnClickListener {

    public Activity activity;

    private String titre = "";
    private String description = "";
    private Bitmap image;

    public DialogEtapeCle(Activity activity, String titre, String description, Bitmap image) {
        super(activity);
        this.activity = activity;
        this.titre = titre;
        this.description = description;
        this.image = image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; in the other
        // order it throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_etape_cle);

        ((TextView) findViewById(R.id.txtTitre)).setText(titre);
        ((TextView) findViewById(R.id.txtDescription)).setText(Html.fromHtml(description));
        findViewById(R.id.btnFermer).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imgEtapeCle)).setImageBitmap(image);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so every other id falls through
        // to default and does nothing.
        switch (v.getId()) {
            case R.id.btnFermer:
                dismiss();
                break;
            default:
                break;
        }
    }

}
