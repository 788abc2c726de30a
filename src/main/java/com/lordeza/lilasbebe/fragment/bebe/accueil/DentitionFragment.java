/*
 * Shows a baby's tooth chart in two modes switched by two tabs. In reference mode, tapping a tooth
 * pair highlights both teeth and shows a typical age range and group name. In baby mode, the teeth
 * recorded in the database for the current baby are highlighted. There, tapping a recorded tooth
 * shows its stored name and date, while tapping an unrecorded tooth highlights it and reveals an
 * add panel that pushes an AjoutDentBebe screen for it. All highlighting swaps an ImageView
 * between the normal and selected mipmaps held in mipmapDent: reference mode addresses its ten
 * pair keys directly, and baby mode uses tooth refs 1 to 20, each mapped to a key and a slot. The
 * click handler and helpers share isReference, lastSelectedDent and iscColored, and each mode
 * switch resets lastSelectedDent to 0.
 */
package com.lordeza.lilasbebe.fragment.bebe.accueil;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.fragment.BaseFragment;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.Dent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DentitionFragment extends BaseFragment {

    /**
     * Root of the inflated layout; every helper looks its views up here, so none may run before
     * onCreateView.
     */
    View view;
    /**
     * Age ranges indexed by pair key minus one: entries 0 to 4 belong to keys 1 to 5, entries 5 to
     * 9 to keys 6 to 10.
     */
    String[] references;
    /**
     * Tint of whichever tab is active, picked from the baby's genre in onCreateView.
     */
    ColorStateList backroundTab;
    /**
     * Recorded teeth of the current baby keyed by tooth ref 1 to 20, reloaded by showDents on
     * every entry into baby mode.
     */
    HashMap<Integer, Dent> dents;
    /**
     * Untinted shapes for the inactive tab: bgGauche on the reference tab, bgDroite on the baby
     * name tab.
     */
    Drawable bgGauche, bgDroite;

    /**
     * Text color of the inactive tab; the active one is drawn in white.
     */
    int textTabColor;
    /**
     * 0 means no selection; otherwise a pair key 1 to 10 in reference mode, or in baby mode the
     * ref of an unrecorded tooth.
     */
    int lastSelectedDent = 0;
    /**
     * True while the item in lastSelectedDent is drawn highlighted, so a second tap on it clears
     * the highlight instead of reselecting.
     */
    boolean iscColored;
    /**
     * Hex color put in the font tag around the baby's name in the label.
     */
    String colorName;
    /**
     * Six resources per pair key, read by slot: 0 and 1 view ids, 2 and 3 normal mipmaps, 4 and 5
     * selected mipmaps; a view in slot s uses s+2 and s+4.
     */
    LinkedHashMap<Integer, int[]> mipmapDent = new LinkedHashMap<>();
    /**
     * Color of the reference range text, indexed by the same group number 0 to 4 as nomDents.
     */
    int[] referencesColors = {
            R.color.reference1,
            R.color.reference2,
            R.color.reference3,
            R.color.reference4,
            R.color.reference5
    };

    /**
     * Plural group names shown under the range in reference mode, indexed by group 0 to 4.
     */
    int[] nomDents = {
            R.string.nom_dent_incisive_centrales,
            R.string.nom_dents_incisive_laterales,
            R.string.nom_dent_canines,
            R.string.noms_dent_premier_molaires,
            R.string.noms_dent_deux_molaires
    };

    /**
     * Singular names handed to AjoutDentBebe; onClick picks the index from the selected tooth ref.
     */
    int[] nomDent = {
            R.string.nom_dent_incisive_centrale,
            R.string.nom_dents_incisive_laterale,
            R.string.nom_dent_canine,
            R.string.noms_dent_premier_molaire,
            R.string.noms_dent_deux_molaire
    };

    /**
     * Starts true, so the first onResume opens reference mode.
     */
    boolean isReference = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment system.
        view = inflater.inflate(R.layout.fragment_dentition, container, false);
        // Read by showReference as references[pos - 1], so showReference(7, 1) displays "10-15
        // Mois".
        references = new String[]{
                "8-12 Mois",
                "9-13 Mois",
                "16-22 Mois",
                "13-19 Mois",
                "25-33 Mois",
                "6-10 Mois",
                "10-15 Mois",
                "17-23 Mois",
                "14-18 Mois",
                "23-31 Mois"
        };

        ((TextView) view.findViewById(R.id.action_nom_bebe)).setText(AccueilFragment.bebe.getNom());
        // Every tooth view, both tabs and the add panel deliver their taps to onClick below.
        view.findViewById(R.id.incisive_centrale_1).setOnClickListener(this);
        view.findViewById(R.id.incisive_centrale_2).setOnClickListener(this);
        view.findViewById(R.id.incisive_centrale_3).setOnClickListener(this);
        view.findViewById(R.id.incisive_centrale_4).setOnClickListener(this);

        view.findViewById(R.id.incisive_haut_1).setOnClickListener(this);
        view.findViewById(R.id.incisive_haut_2).setOnClickListener(this);
        view.findViewById(R.id.incisive_bas_3).setOnClickListener(this);
        view.findViewById(R.id.incisive_bas_4).setOnClickListener(this);

        view.findViewById(R.id.canine_haut_1).setOnClickListener(this);
        view.findViewById(R.id.canine_haut_2).setOnClickListener(this);
        view.findViewById(R.id.canine_bas_3).setOnClickListener(this);
        view.findViewById(R.id.canine_bas_4).setOnClickListener(this);

        view.findViewById(R.id.premier_molaire_bas_3).setOnClickListener(this);
        view.findViewById(R.id.premier_molaire_bas_4).setOnClickListener(this);
        view.findViewById(R.id.premier_molaire_haut_1).setOnClickListener(this);
        view.findViewById(R.id.premier_molaire_haut_2).setOnClickListener(this);

        view.findViewById(R.id.deuxieme_molaire_bas_3).setOnClickListener(this);
        view.findViewById(R.id.deuxieme_molaire_bas_4).setOnClickListener(this);
        view.findViewById(R.id.deuxieme_molaire_haut_1).setOnClickListener(this);
        view.findViewById(R.id.deuxieme_molaire_haut_2).setOnClickListener(this);

        view.findViewById(R.id.action_reference).setOnClickListener(this);
        view.findViewById(R.id.action_nom_bebe).setOnClickListener(this);
        view.findViewById(R.id.content_ajout_dent).setOnClickListener(this);

        // each entry: two view ids, two normal mipmaps, two selected mipmaps
        mipmapDent.put(1, new int[]{R.id.incisive_centrale_1, R.id.incisive_centrale_2, R.mipmap.incisive_centrale_1, R.mipmap.incisive_centrale_2, R.mipmap.selected_incisive_centrale_1, R.mipmap.selected_incisive_centrale_2});//incisive centrales
        mipmapDent.put(2, new int[]{R.id.incisive_haut_1, R.id.incisive_haut_2, R.mipmap.incisive_laterale_1, R.mipmap.incisive_laterale_2, R.mipmap.selected_incisive_laterale_1, R.mipmap.selected_incisive_laterale_2});//incisive lateral
        mipmapDent.put(3, new int[]{R.id.canine_haut_1, R.id.canine_haut_2, R.mipmap.cannien_1, R.mipmap.cannien_2, R.mipmap.selected_canien_1, R.mipmap.selected_canien_2});//cannien
        mipmapDent.put(4, new int[]{R.id.premier_molaire_haut_1, R.id.premier_molaire_haut_2, R.mipmap.premien_molaire_1, R.mipmap.premien_molaire_2, R.mipmap.selected_premier_molaire_1, R.mipmap.selected_premier_molaire_2});//premier molaire
        mipmapDent.put(5, new int[]{R.id.deuxieme_molaire_haut_1, R.id.deuxieme_molaire_haut_2, R.mipmap.deuxieme_molaire_1, R.mipmap.deuxieme_molaire_2, R.mipmap.selected_deuxieme_molaire_1, R.mipmap.selected_deuxieme_molaire_2});//deuxiemme molaire
        // Tooth refs 11 to 20 land in keys 6 to 10, e.g. ref 11 is key 6 slot 0, the
        // incisive_centrale_3 view.
        mipmapDent.put(6, new int[]{R.id.incisive_centrale_3, R.id.incisive_centrale_4, R.mipmap.incisive_centrale_3, R.mipmap.incisive_centrale_4, R.mipmap.selected_incisive_centrale_3, R.mipmap.selected_incisive_centrale_4});//incisive centrale
        mipmapDent.put(7, new int[]{R.id.incisive_bas_3, R.id.incisive_bas_4, R.mipmap.incisive_laterale_3, R.mipmap.incisive_laterale_4, R.mipmap.selected_incisive_laterale_3, R.mipmap.selected_incisive_laterale_4});//incisive lateral
        mipmapDent.put(8, new int[]{R.id.canine_bas_3, R.id.canine_bas_4, R.mipmap.cannien_3, R.mipmap.cannien_4, R.mipmap.selected_canien_3, R.mipmap.selected_canien_4});//cannien
        mipmapDent.put(9, new int[]{R.id.premier_molaire_bas_3, R.id.premier_molaire_bas_4, R.mipmap.premien_molaire_3, R.mipmap.premien_molaire_4, R.mipmap.selected_premier_molaire_3, R.mipmap.selected_premier_molaire_4});//premier molaire
        mipmapDent.put(10, new int[]{R.id.deuxieme_molaire_bas_3, R.id.deuxieme_molaire_bas_4, R.mipmap.deuxieme_molaire_3, R.mipmap.deuxieme_molaire_4, R.mipmap.selected_deuxieme_molaire_3, R.mipmap.selected_deuxieme_molaire_4});//deuxiemme molaire

        // Genre 1 takes the blue palette and any other value the pink one; these values only feed
        // the tab styling and the label.
        if (AccueilFragment.bebe.getGenre() == 1) {//MASCUL
            textTabColor = getResources().getColor(R.color.colorBleu7);
            backroundTab = getContext().getResources().getColorStateList(R.color.colorBleu7);
            bgGauche = getResources().getDrawable(R.drawable.shape_taille_evol_dgauche_gar);
            bgDroite = getResources().getDrawable(R.drawable.shape_taille_evol_droit_gar);
            colorName = "#F45D4E";
        } else {
            textTabColor = getResources().getColor(R.color.colorRose5);
            bgGauche = getResources().getDrawable(R.drawable.shape_taille_evol_dgauche);
            backroundTab = getContext().getResources().getColorStateList(R.color.colorRose5);
            bgDroite = getResources().getDrawable(R.drawable.shape_taille_evol_droit);
            colorName = "#9443D9";
        }
        // Html.fromHtml turns the font tag into colored text inside the formatted string resource.
        String nomHtml = "<font color='" + colorName + "'>" + AccueilFragment.bebe.getNom() + "</font>";
        ((TextView) view.findViewById(R.id.libelle)).setText(Html.fromHtml(getString(R.string.frag_ajout_dent_ajout_txt, nomHtml)));

        // No mode is applied here; onResume applies it after the view exists.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the current mode on every resume; in baby mode showDents queries the database
        // again, so teeth recorded while the fragment was away are highlighted.
        if (isReference) actionReference();
        else actionDentsBebe();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.action_reference:
                // Already in reference mode, lastSelectedDent is a pair key, not a tooth ref.
                if (isReference) break;
                // Recorded-tooth highlights and the current tooth selection are reverted first,
                // because reference mode uses the same selected mipmaps to mark a pair; the try
                // lets the mode switch go ahead even if reverting throws.
                try {
                    unSelectDentsFromDB();
                    if (lastSelectedDent > 0) {
                        unSelectDentByRef(lastSelectedDent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                actionReference();
                break;
            case R.id.action_nom_bebe:
                // Already in baby mode, lastSelectedDent is a tooth ref, not a pair key.
                if (!isReference) break;
                // Here lastSelectedDent is a pair key, so both of its views get their normal
                // mipmaps (slots 2 and 3) back.
                if (lastSelectedDent > 0) {
                    ((ImageView) view.findViewById(mipmapDent.get(lastSelectedDent)[0])).setImageDrawable(getResources().getDrawable(mipmapDent.get(lastSelectedDent)[2]));
                    ((ImageView) view.findViewById(mipmapDent.get(lastSelectedDent)[1])).setImageDrawable(getResources().getDrawable(mipmapDent.get(lastSelectedDent)[3]));

                    ((TextView) view.findViewById(R.id.txt_intervale_dent)).setText("");
                    ((TextView) view.findViewById(R.id.txt_nom_dent)).setText("");
                }
                actionDentsBebe();
                break;
            case R.id.content_ajout_dent:
                AjoutDentBebe ajoutDentBebe = new AjoutDentBebe();
                String nom = "";
                // Group g collects refs 2g-1, 2g, 2g+9 and 2g+10 into nomDent[g-1], e.g. refs 3,
                // 4, 13, 14 give index 1; with lastSelectedDent 0 the name stays empty and nothing
                // is pushed.
                if (lastSelectedDent == 1 || lastSelectedDent == 2 || lastSelectedDent == 11 || lastSelectedDent == 12)
                    nom = getString(nomDent[0]);
                else if (lastSelectedDent == 3 || lastSelectedDent == 4 || lastSelectedDent == 13 || lastSelectedDent == 14)
                    nom = getString(nomDent[1]);
                else if (lastSelectedDent == 5 || lastSelectedDent == 6 || lastSelectedDent == 15 || lastSelectedDent == 16)
                    nom = getString(nomDent[2]);
                else if (lastSelectedDent == 7 || lastSelectedDent == 8 || lastSelectedDent == 17 || lastSelectedDent == 18)
                    nom = getString(nomDent[3]);

                else if (lastSelectedDent == 9 || lastSelectedDent == 10 || lastSelectedDent == 19 || lastSelectedDent == 20)
                    nom = getString(nomDent[4]);

                if (nom.length() > 0) {
                    ajoutDentBebe.setNomDent(nom);
                    ajoutDentBebe.setRefDent(lastSelectedDent);
                    HomeActivity.mNavController.pushFragment(ajoutDentBebe);
                }
                break;
            // Cases come in fall-through pairs: in baby mode each tooth returns after selecting
            // its own ref, while in reference mode both checks fail and control reaches the shared
            // showReference, so either tooth of a pair shows the same range.
            case R.id.incisive_centrale_1:
                if (!isReference) {
                    selectDentByRef(1);
                    return;
                }
            case R.id.incisive_centrale_2:
                if (!isReference) {
                    selectDentByRef(2);
                    return;
                }
                // Pair key 1 with group 0; keys 6 to 10 reuse groups 0 to 4 but have their own
                // ranges.
                showReference(1, 0);
                break;
            case R.id.incisive_centrale_3:
                if (!isReference) {
                    selectDentByRef(11);
                    return;
                }
            case R.id.incisive_centrale_4:
                if (!isReference) {
                    selectDentByRef(12);
                    return;
                }
                showReference(6, 0);
                break;

            // Refs follow the key map: incisive_haut_1 is ref 3, i.e. key 2 slot 0.
            case R.id.incisive_haut_1:
                if (!isReference) {
                    selectDentByRef(3);
                    return;
                }
            case R.id.incisive_haut_2:
                if (!isReference) {
                    selectDentByRef(4);
                    return;
                }
                showReference(2, 1);
                break;
            case R.id.incisive_bas_3:
                if (!isReference) {
                    selectDentByRef(13);
                    return;
                }
            case R.id.incisive_bas_4:
                if (!isReference) {
                    selectDentByRef(14);
                    return;
                }
                showReference(7, 1);
                break;

            case R.id.canine_haut_1:
                if (!isReference) {
                    selectDentByRef(5);
                    return;
                }
            case R.id.canine_haut_2:
                if (!isReference) {
                    selectDentByRef(6);
                    return;
                }
                showReference(3, 2);
                break;

            case R.id.canine_bas_3:
                if (!isReference) {
                    selectDentByRef(15);
                    return;
                }
            case R.id.canine_bas_4:
                if (!isReference) {
                    selectDentByRef(16);
                    return;
                }
                showReference(8, 2);
                break;

            // Bottom molars are listed before top ones, but refs still match the map:
            // premier_molaire_bas_3 is ref 17, key 9 slot 0.
            case R.id.premier_molaire_bas_3:
                if (!isReference) {
                    selectDentByRef(17);
                    return;
                }
            case R.id.premier_molaire_bas_4:
                if (!isReference) {
                    selectDentByRef(18);
                    return;
                }
                showReference(9, 3);
                break;
            case R.id.premier_molaire_haut_1:
                if (!isReference) {
                    selectDentByRef(7);
                    return;
                }
            case R.id.premier_molaire_haut_2:
                if (!isReference) {
                    selectDentByRef(8);
                    return;
                }
                showReference(4, 3);
                break;

            case R.id.deuxieme_molaire_bas_3:
                if (!isReference) {
                    selectDentByRef(19);
                    return;
                }
            case R.id.deuxieme_molaire_bas_4:
                if (!isReference) {
                    selectDentByRef(20);
                    return;
                }
                showReference(10, 4);
                break;

            case R.id.deuxieme_molaire_haut_1:
                if (!isReference) {
                    selectDentByRef(9);
                    return;
                }
            case R.id.deuxieme_molaire_haut_2:
                if (!isReference) {
                    selectDentByRef(10);
                    return;
                }
                showReference(5, 4);
                break;

        }
    }

    private void actionDentsBebe() {
        isReference = false;
        // The info panel stays hidden until a recorded tooth is tapped.
        view.findViewById(R.id.content_info).setVisibility(View.GONE);
        lastSelectedDent = 0;
        // Tint lists need API 21, so older devices keep the default tab look while the mode still
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Active tab gets the palette tint and white text; the reference tab falls back to its
            // left shape, with tint cleared so the shape's own colors show.
            view.findViewById(R.id.action_nom_bebe).setBackgroundTintList(backroundTab);
            ((TextView) view.findViewById(R.id.action_nom_bebe)).setTextColor(getResources().getColor(R.color.colorWhite));
            view.findViewById(R.id.action_reference).setBackground(bgGauche);
            view.findViewById(R.id.action_reference).setBackgroundTintList(null);
            ((TextView) view.findViewById(R.id.action_reference)).setTextColor(textTabColor);
        }
        // Redraws highlights from a fresh database read into dents.
        showDents();
    }

    private void actionReference() {
        isReference = true;
        // Cleared so showReference never reads a leftover tooth ref as a pair key.
        lastSelectedDent = 0;
        ((TextView) view.findViewById(R.id.txt_intervale_dent)).setText("");
        ((TextView) view.findViewById(R.id.txt_nom_dent)).setText("");
        // The add panel belongs to baby mode; the info panel carries the reference range and group
        // name.
        view.findViewById(R.id.content_ajout_dent).setVisibility(View.GONE);
        view.findViewById(R.id.content_info).setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById(R.id.action_reference).setBackgroundTintList(backroundTab);
            ((TextView) view.findViewById(R.id.action_reference)).setTextColor(getResources().getColor(R.color.colorWhite));
            view.findViewById(R.id.action_nom_bebe).setBackground(bgDroite);
            view.findViewById(R.id.action_nom_bebe).setBackgroundTintList(null);
            ((TextView) view.findViewById(R.id.action_nom_bebe)).setTextColor(textTabColor);
        }
    }

    private void showDents() {
        // The baby id is passed as a string; each recorded tooth gets its selected mipmap, so in
        // baby mode that look marks recorded teeth.
        dents = bdd.getAllDentsByBebe("" + AccueilFragment.bebe.getIdBebe());
        for (Integer key : dents.keySet()) {
            colorDentFromDB(key);
        }
    }

    // tooth refs 2n-1 and 2n share mipmapDent entry n, at view index 0 and 1
    private void colorDentFromDB(Integer key) {
        int ref, rayon = 0;
        // Example: key 7 is odd, so ref = 3 + 1 = 4 and slot 0, lighting premier_molaire_haut_1
        // with index 4; key 12 is even, giving ref 6 and slot 1, which lights incisive_centrale_4
        // with index 5.
        if (key % 2 == 0) {
            ref = key / 2;
            rayon = 1;
        } else {
            ref = key / 2 + 1;
            rayon = 0;
        }
        ((ImageView) view.findViewById(mipmapDent.get(ref)[rayon]))
                .setImageDrawable(getResources().getDrawable(mipmapDent.get(ref)[rayon + 4]));

    }

    private void selectDentByRef(Integer id){
        int ref, rayon;
        // Same ref-to-key mapping as colorDentFromDB, e.g. id 14 gives key 7 slot 1.
        if (id % 2 == 0) {
            ref = id / 2;
            rayon = 1;
        } else {
            ref = id / 2 + 1;
            rayon = 0;
        }

        // A recorded tooth is already highlighted by showDents, so only its text is shown, and
        // lastSelectedDent is left as it was.
        if(dents.containsKey(id)){
            view.findViewById(R.id.content_ajout_dent).setVisibility(View.GONE);
            view.findViewById(R.id.content_info).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.txt_nom_dent)).setText(dents.get(id).getNomDent());
            try {
                // The stored date is read as yyyy-MM-dd and shown day first; if parsing fails the
                // trace is printed and the date text keeps its previous content.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = dateFormat.parse(dents.get(id).getDate());
                dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                ((TextView) view.findViewById(R.id.txt_intervale_dent)).setText(dateFormat.format(date));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // lastSelectedDent is only ever set in the unrecorded branch below and reset on every
            // mode switch, so this revert never clears a database highlight.
            if (lastSelectedDent > 0) {
                unSelectDentByRef(lastSelectedDent);
            }
            // A second tap on the lit tooth turns it off and hides the add panel; the next tap
            // lights it again because iscColored is now false.
            if (lastSelectedDent == id && iscColored) {
                iscColored = false;
                view.findViewById(R.id.content_ajout_dent).setVisibility(View.GONE);
                unSelectDentByRef(lastSelectedDent);
            } else {
                iscColored = true;
                // Shows the add panel in place of the info panel; onClick derives the tooth name
                // for AjoutDentBebe from lastSelectedDent.
                view.findViewById(R.id.content_ajout_dent).setVisibility(View.VISIBLE);
                view.findViewById(R.id.content_info).setVisibility(View.GONE);

                ((ImageView) view.findViewById(mipmapDent.get(ref)[rayon]))
                        .setImageDrawable(getResources().getDrawable(mipmapDent.get(ref)[rayon + 4]));
            }
            // Stored even after a toggle-off, so the next tap can be compared against it.
            lastSelectedDent = id;
        }

    }

    /**
     * Inverse of colorDentFromDB: the same mapping, but restoring the normal mipmap at slot + 2.
     */
    private void unSelectDentByRef(Integer id) {
        int ref, rayon;
        if (id % 2 == 0) {
            ref = id / 2;
            rayon = 1;
        } else {
            ref = id / 2 + 1;
            rayon = 0;
        }
        ((ImageView) view.findViewById(mipmapDent.get(ref)[rayon]))
                .setImageDrawable(getResources().getDrawable(mipmapDent.get(ref)[rayon + 2]));

    }

    /**
     * Undoes showDents for every tooth in dents, using the map from the last baby-mode load.
     */
    private void unSelectDentsFromDB() {
        for (Integer key : dents.keySet()) {

            int ref, rayon = 0;
            if (key % 2 == 0) {
                ref = key / 2;
                rayon = 1;
            } else {
                ref = key / 2 + 1;
                rayon = 0;
            }
            ((ImageView) view.findViewById(mipmapDent.get(ref)[rayon]))
                    .setImageDrawable(getResources().getDrawable(mipmapDent.get(ref)[rayon + 2]));
        }
    }


    /**
     * pos is a pair key 1 to 10; color is a group 0 to 4 indexing referencesColors and nomDents.
     */
    private void showReference(int pos, int color) {
        // The previous pair is always cleared first, so at most one pair is lit at a time.
        if (lastSelectedDent > 0) {
            ((ImageView) view.findViewById(mipmapDent.get(lastSelectedDent)[0])).setImageDrawable(getResources().getDrawable(mipmapDent.get(lastSelectedDent)[2]));
            ((ImageView) view.findViewById(mipmapDent.get(lastSelectedDent)[1])).setImageDrawable(getResources().getDrawable(mipmapDent.get(lastSelectedDent)[3]));
            ((TextView) view.findViewById(R.id.txt_intervale_dent)).setText("");
            ((TextView) view.findViewById(R.id.txt_nom_dent)).setText("");
        }
        // Tapping the lit pair leaves it cleared; lastSelectedDent keeps pos, so another tap
        // relights it.
        if (lastSelectedDent == pos && iscColored) {
            iscColored = false;
        } else {
            // Example showReference(7, 1): incisive_bas_3 and incisive_bas_4 take their selected
            // mipmaps, and the text shows references[6] in referencesColors[1] with nomDents[1].
            iscColored = true;
            lastSelectedDent = pos;

            ((ImageView) view.findViewById(mipmapDent.get(pos)[0])).setImageDrawable(getResources().getDrawable(mipmapDent.get(pos)[4]));
            ((ImageView) view.findViewById(mipmapDent.get(pos)[1])).setImageDrawable(getResources().getDrawable(mipmapDent.get(pos)[5]));
            ((TextView) view.findViewById(R.id.txt_intervale_dent)).setText(references[pos - 1]);
            ((TextView) view.findViewById(R.id.txt_intervale_dent)).setTextColor(getResources().getColor(referencesColors[color]));
            ((TextView) view.findViewById(R.id.txt_nom_dent)).setText(getString(nomDents[color]));
        }
    }
}
