/*
 * Lists the advice items of one category, loaded page by page from the API and shown through
 * ListConseilsAdapter, which is built on the listResult list. onCreateView reads the category code
 * and title, wires the list, then calls onRefresh, which loads page 1. Scrolling to the end calls
 * onRefresh again with charger set and page raised, so loadConseils asks for the next page and
 * appends it. The fields page, charger and lastpage are read and changed by onRefresh,
 * onScrollStateChanged and both request callbacks.
 */
package com.lordeza.lilasbebe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.ListConseilsAdapter;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.object.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConseilListFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{
    View view;
    String codeCategorie="";
    String titreCategorie="";
    ListView list;
    ListConseilsAdapter adapter;
    /**
     * Backs the adapter, so changes show after notifyDataSetChanged; it is cleared only when a
     * page-1 answer arrives.
     */
    ArrayList<JSONObject> listResult =new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a scroll-triggered next-page load is in flight; it blocks further scroll loads
     * and keeps onRefresh from resetting page.
     */
    boolean charger;
    private int page=1;
    /**
     * Set when a page comes back empty or with status false; it stops scroll loading until a
     * page-1 answer resets it.
     */
    boolean lastpage=false;
    /** Tags this screen's requests, so that leaving it cancels them and no other screen's. */
    private static final String TAG = ConseilListFragment.class.getSimpleName();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTheme(R.style.AppTheme);
        view = inflater.inflate(R.layout.fragment_conseil_list, container, false);


        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("codeCategorie"))
            {
                codeCategorie=bundle.getString("codeCategorie");
            }
            if (bundle.containsKey("titreCategorie"))
            {
                titreCategorie=bundle.getString("titreCategorie");
                ((TextView)view.findViewById(R.id.txt_title_head)).setText(titreCategorie);
            }


        }


        view.findViewById(R.id.img_retour).setVisibility(View.VISIBLE);
        view.findViewById(R.id.img_retour).setOnClickListener(this);

        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        list=(ListView)view.findViewById(R.id.list);
        adapter=new ListConseilsAdapter(getContext(),listResult);
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {


                try{

                    // position indexes listResult directly because the adapter was built on that
                    // same list; the keys below match those ConseilDetailsFragment reads from its
                    // arguments.
                    JSONObject jsonObject=listResult.get(position);
                    Bundle bundle=new Bundle();
                    bundle.putString("titreCategorie",titreCategorie);

                    // Each key is read with getString, so an item missing any of them throws, is
                    // only printed, and no details screen opens.
                    bundle.putString("titre",jsonObject.getString("titre"));
                    bundle.putString("contenu",jsonObject.getString("contenu"));
                    bundle.putString("image",jsonObject.getString("image"));
                    bundle.putString("code_produit",jsonObject.getString("code_produit"));
                    bundle.putString("video",jsonObject.getString("video"));

                    Fragment fragment=new ConseilDetailsFragment();

                    fragment.setArguments(bundle);


                    HomeActivity.mNavController.pushFragment(fragment);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        onRefresh();
        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_retour:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // An answer after this would reach a detached fragment, where getString throws. The next
        // onCreateView loads again, from the page that was under way if a scroll load was.
        AppController.getInstance().getRequestQueue().cancelAll(TAG);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        if (!charger) page = 1; // a pull (no scroll load under way) reloads from the first page
        swipeRefreshLayout.setRefreshing(true);
        loadConseils();
    }
    private void loadConseils(){
        // The page number is the last path segment; for category "c1" and page 3 the path ends in
        // conseil/code_conseil_categorie/c1/pagination/3.
        String url=getString(R.string.url)+getString(R.string.api_mobile)+"conseil/code_conseil_categorie/"+codeCategorie+"/pagination/"+page;
        Log.e("url","url="+url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", "" + response);
                try {

                    boolean status = response.getBoolean("status");
                    if (status) {
                        JSONArray jsonArray=response.getJSONArray("results");
                        // Page 1 replaces the list, so a pull refresh does not append to old rows,
                        // and it reopens scroll loading.
                        if (page==1) {
                            listResult.clear();
                            lastpage=false;
                        }
                        if (jsonArray.length()> 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                listResult.add(jsonArray.getJSONObject(i));
                            }
                        }
                        else {
                            // An empty page means the end was passed; the page counter stays
                            // raised, since scroll loads now stop.
                            lastpage = true;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        lastpage = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed answer shows the same server error message as a failed request.
                    showSnackBar(getString(R.string.msg_erreur_serveur),view);
                }
                // Reached after success and after a parse failure alike, so in both cases the load
                // flag and the spinner are reset.
                charger=false;
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showSnackBar(getString(R.string.msg_erreur_serveur),view);
                if (charger) page--; // the next scroll to the end asks for the failed page again
                charger=false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load the next page once scrolling stops near the end of the list
        if (scrollState == SCROLL_STATE_IDLE) {
            // lastVisible + 2 > count holds only when the last row is on screen: with 20 rows,
            // index 19 gives 21 > 20 but index 18 gives 20 > 20, false. An empty list (-1 + 2 > 0)
            // also qualifies.
            if (view.getLastVisiblePosition() + 2 > view.getCount()) {
                if (!charger && !lastpage) {
                    // charger is set before page is raised and onRefresh runs, so onRefresh keeps
                    // the raised page instead of resetting it to 1.
                    charger = true;
                    page++;
                    onRefresh();
                }

            }
        }
    }

    /**
     * Loading is decided only when scrolling stops, so nothing is needed while it moves.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
