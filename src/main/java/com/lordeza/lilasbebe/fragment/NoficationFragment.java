/*
 * Lists the signed-in user's notifications, with pull-to-refresh. Each resume or refresh clears
 * the list, adds the notifications stored locally for the user, then requests the server's list. A
 * successful response is cached under its request path, and a failed request falls back to that
 * cached copy. generateListView parses the response and appends each server notification after the
 * local ones. It then sorts the whole list newest first and redraws.
 */
package com.lordeza.lilasbebe.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lordeza.lilasbebe.R;
import com.lordeza.lilasbebe.adapter.NotificationAdapter;
import com.lordeza.lilasbebe.model.Notification;
import com.lordeza.lilasbebe.model.User;
import com.lordeza.lilasbebe.object.AppController;
import com.lordeza.lilasbebe.object.CacheHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoficationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{



    //    VARIABLES
    /** Tags this screen's request, so that leaving it cancels it and no other screen's. */
    private static final String TAG = NoficationFragment.class.getSimpleName();
    ListView listView;
    View view;
    SwipeRefreshLayout swipeRefreshLayout;
    NotificationAdapter adapter;
    /**
     * Shared with the adapter. It is changed in place, and each change is followed by
     * notifyDataSetChanged.
     */
    ArrayList<Notification> notifications = new ArrayList<>();
    /**
     * True from the start of loadNotifications until generateListView finishes, whether parsing
     * succeeds or fails.
     */
    boolean charger = false;
//    ///////////////// DEBUT METHODES FRAGMENT /////////////
    public NoficationFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTheme(R.style.AppTheme);
        view = inflater.inflate(R.layout.fragment_nofication, container, false);

        ((TextView)view.findViewById(R.id.txt_title_head)).setText(getString(R.string.frag_notification_title));

        swipeRefreshLayout= (SwipeRefreshLayout)view.findViewById(R.id.swip);
        listView = (ListView) view.findViewById(R.id.list_notif);
        adapter = new NotificationAdapter(getContext(),notifications);
        listView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing first is needed because loadNotifications only appends, both local and server
        // items. Without it, each resume would repeat every entry.
        notifications.clear();
        adapter.notifyDataSetChanged();
        loadNotifications();

    }

    @Override
    public void onDestroyView() {
        // An answer after this would find no view. onResume loads again when the screen is back.
        AppController.getInstance().getRequestQueue().cancelAll(TAG);
        super.onDestroyView();
    }

//    ///////////////// DEBUT METHODES PRVATE /////////////
    private void loadNotifications(){



        //ajout des notifications de la BD locale
        notifications.addAll(bdd.getAllNotificationByUser(User.getUser(getContext()).getCodeUser()));
        adapter.notifyDataSetChanged(); // shown even when the server and the cache both fail
        charger=true;
        // The refresh indicator stays on until generateListView turns it off, whether the data
        // came from the server or the cache.
        swipeRefreshLayout.setRefreshing(true);
        // Also used as the cache key, so each user code gets its own cached response, e.g.
        // "notification/code_client/42".
        final String action = "notification/code_client/"+user.getCodeUser();

        final CacheHelper cacheHelper = new CacheHelper();
        StringRequest req = new StringRequest(Request.Method.GET, getString(R.string.url)+getString(R.string.api_mobile)+action, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("response",response);

                //****** creation ou mise à jr cache //*******//
                cacheHelper.printInCache(action,response);
                generateListView(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
//                get data from cache and diplay
                String jsonCache = cacheHelper.getCache(action);
                // If the cache holds nothing usable, parsing throws in generateListView. The
                // generic server-error snackbar then shows, and the local notifications stay
                // listed.
                generateListView(jsonCache);


            }
        });

        AppController.getInstance().addToRequestQueue(req, TAG);
    }

    private void generateListView(String response){
        // Turned off first so the indicator stops on every path, including a parse failure.
        swipeRefreshLayout.setRefreshing(false);

        try {
            JSONObject object = new JSONObject(response);
            if(object.getBoolean("status")){
                JSONArray jsonArray = object.getJSONArray("results");

                for (int i=0;i<jsonArray.length();i++){
                    JSONObject json = jsonArray.getJSONObject(i);
                    //****** creation notification objet //*******//
                    Notification notif = new Notification();
                    notif.setIdUser(User.getUser(getContext()).getCodeUser());


                    String messageJson = json.getString("message");
                    // "message" is itself a JSON string and is parsed a second time. Its
                    // titre_notification may hold HTML, which is reduced to plain text.
                    JSONObject jsonMessage = new JSONObject(messageJson);
                    String htmlMessage = Html.fromHtml(jsonMessage.getString("titre_notification")).toString();
                    notif.setMessage(htmlMessage);
                    notif.setDate(json.getString("date"));
                    // A missing content_notification, a JSON null (which getString returns as the
                    // text "null") or the literal "null" all give an empty content object. Any
                    // other value must parse as JSON, or the whole response falls into the catch.
                    if(jsonMessage.has("content_notification")){
                        String contentStr = jsonMessage.getString("content_notification");
                        if(contentStr!=null){
                            if(!contentStr.equals("null")){
                                JSONObject objectContent = new JSONObject(contentStr);
                                notif.setObjectByType(objectContent);
                            }else{
                                notif.setObjectByType(new JSONObject());
                            }

                        }else{
                            notif.setObjectByType(new JSONObject());
                        }

                    }else{
                        notif.setObjectByType(new JSONObject());
                    }
                    if(jsonMessage.has("type_notification")){
                        int typeNotif = jsonMessage.getInt("type_notification");
                        // Codes map as 1 to mise_a_jour, 2 to conseil and 3 to produit, and any
                        // other number to an empty type. Without the key, setType is not called.
                        if (typeNotif==2){
                            notif.setType("conseil");
                        }else if (typeNotif==3){
                            notif.setType("produit");
                        }else if (typeNotif==1){
                            notif.setType("mise_a_jour");
                        }else{
                            notif.setType("");
                        }
                    }

                    // Marks the entry as coming from the server, unlike the ones added from the
                    // local database.
                    notif.setFromBD(false);

                    //ajout de la notification à la liste
                    notifications.add(notif);
                }

                // Sorts the local and server entries together by passing both dates to
                // orderByDateDesc with the pattern yyyy-MM-dd HH:mm:ss.
                Collections.sort(notifications, new Comparator<Notification>() {
                    @Override
                    public int compare(Notification t1, Notification t2) {
                        return orderByDateDesc(t1.getDate(),t2.getDate(),"yyyy-MM-dd HH:mm:ss");
                    }
                });

                adapter.notifyDataSetChanged();

            }else{
                // A false status shows the server's message under the view with id content. The
                // entries already added from the local database stay listed.
                Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.content), object.getString("message"),Snackbar.LENGTH_LONG);
                snackbar.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.content), getString(R.string.msg_erreur_serveur),Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        finally {
            // Cleared on every outcome, including failures caught above.
            charger=false;
            }

    }

    //    /////////////// IMPLEMENTATION SWIPE REFRESH

    @Override
    public void onRefresh() {
        // Performs the same clear-then-load sequence as onResume, so a refresh rebuilds the list
        // from scratch.
        notifications.clear();
        adapter.notifyDataSetChanged();
        loadNotifications();
    }
    ////////////implementation listView OnScrollListener///////////

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}//fin fragment
