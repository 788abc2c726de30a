/*
 * Displays one souvenir's description, date, image and the name of its baby, and lets the user
 * delete it after a confirmation dialog. The baby name and the deletion both go through bdd,
 * inherited from BaseFragment; after deletion the screen closes through onBackPressed.
 */
package com.lordeza.lilasbebe.fragment;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.model.Souvenir;

/**
 * Shows one saved memory. setSouvenir must be called before the fragment is added: it also keeps
 * the souvenir in the arguments, where onCreateView finds it after the system recreates the
 * screen.
 */
public class DetailSouvenirFragment extends BaseFragment {

    View view;
    Souvenir souvenir;

    public void setSouvenir(Souvenir souvenir) {
        this.souvenir = souvenir;
        Bundle arguments = new Bundle();
        // putSerializable accepts the object, so Souvenir is Serializable and can be saved with
        // the arguments bundle.
        arguments.putSerializable("souvenir", souvenir);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_detail_souvenir, container, false);
        // Read from the arguments even when setSouvenir already set the field, so a fresh screen
        // and a recreated one take the same path.
        souvenir = (Souvenir) getArguments().getSerializable("souvenir");
        ((TextView) view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_detatail_souv_title));

        view.findViewById(R.id.img_close).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        view.findViewById(R.id.img_delete).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_delete).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.txt_souvenur)).setText(souvenir.getDescription());
        ((TextView) view.findViewById(R.id.txt_nom_souvenir)).setText(bdd.getNomBebe(souvenir.getIdBebe()));
        ((TextView) view.findViewById(R.id.txt_date_souvenur)).setText(souvenir.getDate());
        // An empty path shows the default picture; a non-empty one is decoded from that file, and
        // BitmapFactory.decodeFile returns null when it cannot decode it, which leaves the view
        // without an image.
        if (souvenir.getPathImage().length() > 0) {
            ((ImageView) view.findViewById(R.id.img_souvenir)).setImageBitmap(BitmapFactory.decodeFile(souvenir.getPathImage()));
        }
        else
        {
            ((ImageView) view.findViewById(R.id.img_souvenir)).setImageDrawable(getResources().getDrawable(R.mipmap.default_item_souvenir));
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_close:
                getActivity().onBackPressed();

                break;
            case R.id.img_delete:
                // A new confirmation dialog is built from the popup layout on each tap.
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.popup_supprime);

                TextView label = (TextView) dialog.findViewById(R.id.label);
                label.setText("Le souvenir " + getString(R.string.msg_supprime));
                dialog.show();

                Window window = dialog.getWindow();
                // The window's default background is replaced with a transparent one so only the
                // popup layout's own background shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.findViewById(R.id.btn_annuler).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.btn_supprimer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row is deleted by id, then the dialog is dismissed before
                        // onBackPressed so it is not left attached to a screen that is being
                        // removed.
                        bdd.deleteSouvenir(souvenir.getId());

                        dialog.dismiss();
                        getActivity().onBackPressed();
                    }
                });
                break;

        }
    }
}
