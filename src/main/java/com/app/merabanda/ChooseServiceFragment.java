/*
 * Builds a home screen from three server calls made in a fixed chain: popularServices.php fills a
 * header grid of nine tiles, homeslider.php fills the list below the header, and slider.php fills
 * an auto-advancing pager and hands a points value to the hosting activity. Each call is sent only
 * from the success handler of the call before it, so an error response ends the chain and leaves
 * later sections empty. Every callback is posted to the main looper, then parsed by a process
 * method that sets the shared status and message fields, which the handler reads straight after.
 * The page field is shared by the pager's swipe listener and the auto-advance Runnable.
 */
package com.app.merabanda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.ChooseServiceSliderAdapter;
import com.app.adapters.PopularProductAdapter;
import com.app.apifunctions.ApiClient;
import com.app.apifunctions.ApiResponseListener;
import com.app.customui.CirclePageIndicator;
import com.app.model.ServiceCategoryObject;
import com.app.model.SliderObject;
import com.app.model.UserObject;
import com.app.utils.AnimUtils;
import com.app.utils.Global;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the ApiClient listener, so isConnected, onSuccessResponse and
 * onErrorResponse are the entry points for every network result.
 */
public class ChooseServiceFragment extends Fragment implements ApiResponseListener {

    View view;
    ViewPager vpPopularproducts;
    ListView lvdata;
    ChooseServiceSliderAdapter adapter;
    private Handler handler;
    PopularProductAdapter popularProductAdapter;
    CirclePageIndicator mIndicator;
    /**
     * Overwritten by each process method and read right after it, so these hold only the result of
     * the most recent response.
     */
    boolean status = false;
    String message = "";
    ApiClient apiClient;
    /**
     * The three process methods only append to these lists, so each parsed response adds to what
     * earlier responses left.
     */
    ArrayList<SliderObject> sliderObjects = new ArrayList<>();
    ArrayList<ServiceCategoryObject> serviceCategoryObjects = new ArrayList<>();
    ArrayList<ServiceCategoryObject> categoryObjects = new ArrayList<>();
    UserObject userObject = null;

    ImageView ivservice1, ivservice2, ivservice3, ivservice4, ivservice5,
            ivservice6, ivservice7, ivservice8, ivservice9;
    LinearLayout layservice1, layservice2, layservice3, layservice4, layservice5,
            layservice6, layservice7, layservice8, layservice9;
    TextView tvservice1, tvservice2, tvservice3, tvservice4, tvservice5,
            tvservice6, tvservice7, tvservice8, tvservice9;
    ArrayList<LinearLayout> popularServiceLayout = new ArrayList<>();
    ArrayList<ImageView> popularServiceImages = new ArrayList<>();
    ArrayList<TextView> popularServiceTexts = new ArrayList<>();
    /**
     * Stays at this default unless a slider.php response carries a merabanda_points key; it is
     * passed to HomeActivity after every slider.php response.
     */
    String merabanda_points = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_choose_service, null);

        // An empty saved value means no stored user, leaving userObject null.
        String pref = Global.getPreference("PREF_USER", "");
        if (pref != null && !pref.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(pref, UserObject.class);
        }

        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Created in a lifecycle callback on the main thread, so the auto-advance Runnable also
        // runs there and may call setCurrentItem.
        handler = new Handler();
        apiClient = new ApiClient(getActivity(), this);
        lvdata = (ListView) view.findViewById(R.id.lvdata);
        // Inflated with the list as parent for layout parameters but not attached; addHeaderView
        // then adds it as a non-selectable first row, so the grid and pager scroll with the list.
        ViewGroup header = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.choose_services_header, lvdata, false);
        lvdata.addHeaderView(header, null, false);


        vpPopularproducts = (ViewPager) header.findViewById(R.id.vpPopularproducts);
        mIndicator = (CirclePageIndicator) header.findViewById(R.id.indicator);
        vpPopularproducts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Keeps page in step with swipes, so the next auto-advance moves on from the page
                // the user chose rather than from the old one.
                page = pos;
            }
        });

        layservice1 = (LinearLayout) header.findViewById(R.id.layservice1);
        ivservice1 = (ImageView) header.findViewById(R.id.ivservice1);
        tvservice1 = (TextView) header.findViewById(R.id.tvservice1);

        layservice2 = (LinearLayout) header.findViewById(R.id.layservice2);
        ivservice2 = (ImageView) header.findViewById(R.id.ivservice2);
        tvservice2 = (TextView) header.findViewById(R.id.tvservice2);

        layservice3 = (LinearLayout) header.findViewById(R.id.layservice3);
        ivservice3 = (ImageView) header.findViewById(R.id.ivservice3);
        tvservice3 = (TextView) header.findViewById(R.id.tvservice3);

        layservice4 = (LinearLayout) header.findViewById(R.id.layservice4);
        ivservice4 = (ImageView) header.findViewById(R.id.ivservice4);
        tvservice4 = (TextView) header.findViewById(R.id.tvservice4);

        layservice5 = (LinearLayout) header.findViewById(R.id.layservice5);
        ivservice5 = (ImageView) header.findViewById(R.id.ivservice5);
        tvservice5 = (TextView) header.findViewById(R.id.tvservice5);

        layservice6 = (LinearLayout) header.findViewById(R.id.layservice6);
        ivservice6 = (ImageView) header.findViewById(R.id.ivservice6);
        tvservice6 = (TextView) header.findViewById(R.id.tvservice6);

        layservice7 = (LinearLayout) header.findViewById(R.id.layservice7);
        ivservice7 = (ImageView) header.findViewById(R.id.ivservice7);
        tvservice7 = (TextView) header.findViewById(R.id.tvservice7);

        layservice8 = (LinearLayout) header.findViewById(R.id.layservice8);
        ivservice8 = (ImageView) header.findViewById(R.id.ivservice8);
        tvservice8 = (TextView) header.findViewById(R.id.tvservice8);

        layservice9 = (LinearLayout) header.findViewById(R.id.layservice9);
        ivservice9 = (ImageView) header.findViewById(R.id.ivservice9);
        tvservice9 = (TextView) header.findViewById(R.id.tvservice9);



        // The dialog is dismissed by whichever callback answers and shown again before each
        // following request in the chain.
        Global.showProgressDialog(getActivity());
        apiClient.popularServices("popularServices.php");

    }

    /**
     * Milliseconds between auto-advances, and also the wait before the first one.
     */
    private int delay = 7000;
    private int page = 0;
    // Auto-advances the slider pager, wrapping back to the first page
    Runnable runnable = new Runnable() {
        public void run() {
            if (popularProductAdapter != null) {
                // With 3 slider pages, page 2 wraps to 0 while page 0 moves to 1.
                if (popularProductAdapter.getCount() - 1 == page) {
                    page = 0;
                } else {
                    page++;
                }
                vpPopularproducts.setCurrentItem(page, true);
                // Reposts itself, so the loop runs until onPause removes it. It is started by a
                // successful slider.php response and again on each resume after that.
                handler.postDelayed(this, delay);
            }
        }
    };



    @Override
    public void onResume() {
        super.onResume();
        if (popularProductAdapter != null) {
            // Before slider.php has succeeded the adapter is null, so nothing is posted here and
            // the slider.php success handler starts the loop instead.
            handler.postDelayed(runnable, delay);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending Runnable stops the self-reposting loop while the fragment is not
        // visible.
        handler.removeCallbacks(runnable);
    }

    void fillPopularServices(){

        // Rebuilt on each call so list index i always points at the views of tile i+1.
        popularServiceLayout =  new ArrayList<LinearLayout>();
        popularServiceImages =  new ArrayList<ImageView>();
        popularServiceTexts =  new ArrayList<TextView>();

        popularServiceLayout.add(layservice1);
        popularServiceLayout.add(layservice2);
        popularServiceLayout.add(layservice3);
        popularServiceLayout.add(layservice4);
        popularServiceLayout.add(layservice5);
        popularServiceLayout.add(layservice6);
        popularServiceLayout.add(layservice7);
        popularServiceLayout.add(layservice8);
        popularServiceLayout.add(layservice9);

        popularServiceImages.add(ivservice1);
        popularServiceImages.add(ivservice2);
        popularServiceImages.add(ivservice3);
        popularServiceImages.add(ivservice4);
        popularServiceImages.add(ivservice5);
        popularServiceImages.add(ivservice6);
        popularServiceImages.add(ivservice7);
        popularServiceImages.add(ivservice8);
        popularServiceImages.add(ivservice9);

        popularServiceTexts.add(tvservice1);
        popularServiceTexts.add(tvservice2);
        popularServiceTexts.add(tvservice3);
        popularServiceTexts.add(tvservice4);
        popularServiceTexts.add(tvservice5);
        popularServiceTexts.add(tvservice6);
        popularServiceTexts.add(tvservice7);
        popularServiceTexts.add(tvservice8);
        popularServiceTexts.add(tvservice9);


        // Adds a synthetic "More" entry with id "0" after the server items. For example, 5 server
        // items fill tiles 1 to 5 and More takes tile 6. From nine items on, More takes tile 9.
        ServiceCategoryObject serviceCategoryObject = new ServiceCategoryObject();
        serviceCategoryObject.service_cat_id = "0";
        serviceCategoryObject.service_cat_name = "More";
        serviceCategoryObject.service_cat_icon = "";
        serviceCategoryObject.sub_cat_count = "";
        serviceCategoryObjects.add(Math.min(serviceCategoryObjects.size(), popularServiceLayout.size() - 1), serviceCategoryObject);


        // Index i selects the i-th tile, so only the first nine entries of the list (server items
        // plus More) are shown. Tiles past the list size keep their layout defaults.
        for(int i = 0; i < serviceCategoryObjects.size() && i < popularServiceLayout.size();i++){
            final LinearLayout layout = popularServiceLayout.get(i);
            // The tag keeps the tile index so the click handler can look up the matching entry
            // when the tile is tapped.
            layout.setTag(i);
            final TextView tv = popularServiceTexts.get(i);
            final ImageView iv = popularServiceImages.get(i);
            tv.setSelected(true);
            ServiceCategoryObject object = serviceCategoryObjects.get(i);
            tv.setText(object.service_cat_name);

            // The More entry has an empty icon, so its tile keeps whatever image the layout gives
            // it.
            if(object.service_cat_icon != null && !object.service_cat_icon.equalsIgnoreCase("")){
                Picasso.with(getActivity()).load(object.service_cat_icon).into(iv);
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routing is checked in order: id "0" opens all service categories, type
                    // "product" opens product categories, and anything else opens subcategories;
                    // the chosen entry goes along as the "object" extra.
                    int pos = (int)view.getTag();
                    ServiceCategoryObject object = serviceCategoryObjects.get(pos);
                    if(object.service_cat_id.equalsIgnoreCase("0")){
                        Intent intent = new Intent(getActivity(), AllServicesCategoryActivity.class);
                        intent.putExtra("object", object);
                        getActivity().startActivity(intent);
                        AnimUtils.activityenterAnim(getActivity());
                    }
                    else if(object.type.equalsIgnoreCase("product")) {
                        Intent intent = new Intent(getActivity(), ProductCategoryActivity.class);
                        intent.putExtra("object", object);
                        getActivity().startActivity(intent);
                        AnimUtils.activityenterAnim(getActivity());
                    }
                    else {
                        Intent intent = new Intent(getActivity(), SubCategoryActivity.class);
                        intent.putExtra("object", object);
                        getActivity().startActivity(intent);
                        AnimUtils.activityenterAnim(getActivity());
                    }
                }
            });

        }
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper makes the dialog calls run on the UI thread whatever thread
        // ApiClient calls back on.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The progress dialog is dismissed in both cases; the no-internet dialog appears
                // only when the check failed.
                if (!isConnected) Global.noInternetConnectionDialog(getActivity());
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onSuccessResponse(final String serviceName, final String responseString, int statusCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();

                // The three blocks below are checked independently; serviceName picks which one
                // runs.
                if (serviceName.equalsIgnoreCase("popularServices.php")) {

                    try {
                        processPopularServiceResponse(responseString);
                        // status here was just set by processPopularServiceResponse.
                        if(status){
                            fillPopularServices();
                        }
                        else{
                            Global.showAlertDialog(getActivity(), message);
                        }
                        // The next request is sent whether status was true or false; only an
                        // exception in this block stops the chain at this point.
                        Global.showProgressDialog(getActivity());
                        apiClient.allServices("homeslider.php");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                if (serviceName.equalsIgnoreCase("homeslider.php")) {
                    try {
                        processAllServiceResponse(responseString);
                        if (status) {
                            // Unlike the grid, the list shows every parsed category with no limit
                            // on count.
                            adapter = new ChooseServiceSliderAdapter(getActivity(), 0, categoryObjects);
                            lvdata.setAdapter(adapter);
                        } else {
                            Global.showAlertDialog(getActivity(), message);
                        }
                        Global.showProgressDialog(getActivity());
                        apiClient.slider("slider.php");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                if (serviceName.equalsIgnoreCase("slider.php")) {
                    try {
                        processSliderResponse(responseString);

                        if (status) {
                            // An empty slider list leaves the pager with no adapter, so the
                            // Runnable is never posted and onResume also skips it.
                            if (sliderObjects.size() > 0) {
                                popularProductAdapter = new PopularProductAdapter(getActivity(), sliderObjects);
                                vpPopularproducts.setAdapter(popularProductAdapter);
                                mIndicator.setViewPager(vpPopularproducts);
                                handler.postDelayed(runnable, delay);
                            }
                        } else {
                            Global.showAlertDialog(getActivity(), message);
                        }
                        // If the host is not a HomeActivity the cast throws, the catch below takes
                        // it, and the points are not set.
                        HomeActivity homeActivity = (HomeActivity)getActivity();
                        // Sent even when status is false, using whatever value merabanda_points
                        // last held.
                        homeActivity.setMerabandaPoints(merabanda_points);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onErrorResponse(final String serviceName, final String message, int statusCode) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // No further request is sent from here, so any section whose call has not yet run
                // stays empty.
                Global.showAlertDialog(getActivity(), message);
            }
        };
        mainHandler.post(myRunnable);
    }


    public void processPopularServiceResponse(String response) {
        // Resetting first means a response that is not JSON, or lacks "status", leaves status
        // false and an empty message for the alert. If "status" is true but "message" is missing,
        // getString throws after status was set, so status stays true with no items added.
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemobj = jsonArray.getJSONObject(i);
                    // Each item is turned back into a JSON string and mapped by Gson onto
                    // ServiceCategoryObject fields; fields absent from the item stay at their
                    // defaults.
                    ServiceCategoryObject object = new Gson().fromJson(itemobj.toString(), ServiceCategoryObject.class);
                    serviceCategoryObjects.add(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing steps as processPopularServiceResponse, but items go into categoryObjects,
     * which feeds the list rather than the tile grid.
     */
    public void processAllServiceResponse(String response) {
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemobj = jsonArray.getJSONObject(i);
                    ServiceCategoryObject object = new Gson().fromJson(itemobj.toString(), ServiceCategoryObject.class);
                    categoryObjects.add(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the slider reply into sliderObjects and also picks up the optional points value for
     * the host activity.
     */
    public void processSliderResponse(String response) {
        status = false;
        message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            // Read before status is checked, so a points value in a failed response still replaces
            // the earlier one.
            if(jsonObject.has("merabanda_points")){
                merabanda_points = jsonObject.getString("merabanda_points");
            }
            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemobj = jsonArray.getJSONObject(i);
                    // Each entry becomes one pager page through PopularProductAdapter, in response
                    // order.
                    SliderObject object = new Gson().fromJson(itemobj.toString(), SliderObject.class);
                    sliderObjects.add(object);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
