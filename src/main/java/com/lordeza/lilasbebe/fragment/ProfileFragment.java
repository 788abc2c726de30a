/*
 * Displays the signed-in user's profile from locally stored user data plus a region name looked up
 * from the server. Each time the fragment resumes, setUser reloads the user, fills the text fields
 * and starts loadRegions, so saved edits show when the fragment comes back. A successful regions
 * response is cached under "regions" and passed to setRegions; if the request fails, the cached
 * copy is used instead. The edit icon pushes the edit screen, and the close icon goes back.
 */
package com.lordeza.lilasbebe.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.model.User;
import com.lordeza.lilasbebe.object.AppController;
import com.lordeza.lilasbebe.object.CacheHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment {
    View view ;
    /**
     * Set in setUser before loadRegions runs, so setRegions can compare the user's region code
     * against each region.
     */
    User user;
    TextView txtNom ,  txtDateNais , txtTel ,txtRegion,txtEmail;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile,container,false);
        ((TextView)view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_profile_title));
        view.findViewById(R.id.img_edit).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_close).setVisibility(View.VISIBLE);
        // Passing this as the click listener compiles because BaseFragment implements
        // View.OnClickListener; onClick below is the override.
        view.findViewById(R.id.img_edit).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        txtNom = (TextView)view.findViewById(R.id.txt_nom_user);
        txtDateNais = (TextView)view.findViewById(R.id.txt_date_naissance_user);
        txtTel = (TextView)view.findViewById(R.id.txt_tlf_user);
        txtRegion = (TextView)view.findViewById(R.id.txt_region_user);
        txtEmail = (TextView)view.findViewById(R.id.txt_email_user);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreateView re-reads the stored user every time the
        // fragment comes back to the foreground.
        setUser();
    }

    private void setUser() {
        user = User.getUser(getContext());
        // The last name and first name are joined with one space.
        txtNom.setText(user.getNom()+" "+user.getPrenom());
        txtDateNais.setText(user.getDateNais());
        txtTel.setText(user.getTel());
        txtEmail.setText(user.getEmail());
        loadRegions();
    }

    private void loadRegions() {
        String url = getString(R.string.url) + getString(R.string.api_mobile) + "regions";
        Log.e("url","url="+url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("Response",""+response);
                // The raw response is cached before its status is checked, so even a response with
                // a false status replaces the cached copy.
                new CacheHelper().printInCache("regions",response.toString());
                setRegions(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Fall back to the cached regions when the request fails
                try {
                    String response = new CacheHelper().getCache("regions");
                    // A missing or empty cache leaves the region text as it was.
                    if(response != null && response.length()>0){
                        JSONObject result = new JSONObject(response);
                        Log.e("responce","from cache");
                        setRegions(result);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "tag");
    }

    /**
     * Shows the titre of the first region whose code_region equals the user's region; with no
     * match, a false status or a parse error, txtRegion is left unchanged.
     */
    private void setRegions(JSONObject result) {
        try {
            if (result.getBoolean("status")){
                JSONArray regions = result.getJSONArray("results");
                for (int i = 0 ;i<regions.length();i++){
                    JSONObject region = regions.getJSONObject(i);
                    if (region.getString("code_region").equals(user.getRegion())){
                        txtRegion.setText(region.getString("titre"));
                        return ;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.img_edit:
                // The edit screen is pushed through the activity's static navigation controller.
                HomeActivity.mNavController.pushFragment(new ModifierProfileFragment());
                break;
            case R.id.img_close:
                getActivity().onBackPressed();
                break;
        }
    }
}
