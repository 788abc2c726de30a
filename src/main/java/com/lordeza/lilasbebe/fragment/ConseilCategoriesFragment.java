/*
 * Lists advice categories fetched from the server and opens the chosen category's advice list.
 * onCreateView binds listResult to the ListView through ListCategoriesAdapter and calls onRefresh
 * at once; a swipe calls the same method. onRefresh shows the spinner and sends a Volley request.
 * When the response has status true, its results array replaces listResult; otherwise, or on any
 * error, a snackbar is shown. Every callback path stops the spinner. Tapping a row pushes
 * ConseilListFragment with that category's code and title as arguments.
 */
package com.lordeza.lilasbebe.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.ListCategoriesAdapter;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.object.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConseilCategoriesFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    View view;
    ArrayList<JSONObject> listResult = new ArrayList<>();
    ListCategoriesAdapter adapter;
    ListView list;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_conseil_list, container, false);

        ((TextView) view.findViewById(R.id.txt_title_head)).setText(getString(R.string.bar_conseil));

        view.findViewById(R.id.img_retour).setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        list = (ListView) view.findViewById(R.id.list);
        adapter = new ListCategoriesAdapter(getContext(), listResult);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try{

                    // Any row lacking code_conseil_categorie or titre throws a JSONException into
                    // the catch, and nothing opens.
                    JSONObject jsonObject = listResult.get(position);
                    String codeCategorie = jsonObject.getString("code_conseil_categorie");
                    String titreCategorie = jsonObject.getString("titre");

                    ConseilListFragment fragment = new ConseilListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("codeCategorie" , codeCategorie);
                    bundle.putString("titreCategorie" , titreCategorie);

                    // The category reaches the new fragment only through this arguments Bundle.
                    fragment.setArguments(bundle);

                    HomeActivity.mNavController.pushFragment(fragment);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // Starts the first load while the view is built, so the list fills without a swipe.
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {

        // The spinner is switched on by hand because this method also runs from code, not only
        // from the swipe gesture.
        swipeRefreshLayout.setRefreshing(true);
        loadCategories();
    }

    private void loadCategories() {
        // The endpoint is the base URL, then the API path resource, then categorieConseil,
        // concatenated with no separator added.
        String url = getString(R.string.url) + getString(R.string.api_mobile) + "categorieConseil";

        Log.e("url", "url=" + url);
        // With a null request body, this Volley constructor sends a GET, and both listeners run on
        // the main thread.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", "" + response);

                        try {

                            // A response without a boolean status throws, which is caught below
                            // and reported as a server error.
                            Boolean status = response.getBoolean("status");
                            if (status) {

                                JSONArray jsonArrayResults = response.getJSONArray("results");

                                // Clearing before adding makes a refresh replace the list rather
                                // than append to it. The adapter holds this same list object, so
                                // notifyDataSetChanged is enough to redraw.
                                listResult.clear();
                                for (int i = 0; i < jsonArrayResults.length(); i++) {

                                    listResult.add(jsonArrayResults.getJSONObject(i));
                                }

                                adapter.notifyDataSetChanged();

                            } else {
                                showSnackBar(response.getString("message"), view);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showSnackBar(getString(R.string.msg_erreur_serveur), view);
                        }

                        // Placed after the try/catch so the spinner stops whether parsing
                        // succeeded or failed.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();
                        showSnackBar(getString(R.string.msg_erreur_serveur), view);

                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

        // Queues the request on the shared application queue under the tag "tag".
        AppController.getInstance().addToRequestQueue(jsObjRequest, "tag");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.img_retour:
                // Delegates to the activity's back handling, so the back image behaves like the
                // system back button.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }
}
