/*
 * Shows a map of camera locations that the user narrows by city and category, and opens a camera's
 * video screen when its marker's info window is tapped. Start-up centers the map in one of two
 * ways: on the last city saved in account storage, through an asynchronous geocode, or on the
 * device's location fix. Both paths, and every finished camera move, call refreshBounds, which
 * reads the visible region and hands it to refreshData. refreshData saves the current city, clears
 * all markers and runs GaodeCamerasTask for the first page of cameras inside that region;
 * onPostExecute turns each returned camera into a marker that carries the camera object. Tapping a
 * marker's info window runs QueryCameraInfoTask with that camera's identifiers, and its result
 * starts the video activity. The fields curCity, cityGroupInx, cityInx, categoryInx and
 * latLngBounds are state shared between the pickers and the callbacks, and they are read when each
 * query is built.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.VisibleRegion;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.FilterItem;
import com.seldeno.homeca.common.bean.GaodeCamera;
import com.seldeno.homeca.common.bean.GaodeCameraParam;
import com.seldeno.homeca.common.bean.ServiceForAccount;
import com.seldeno.homeca.common.newtask.GaodeCamerasTask;
import unnamed.BaseTask;
import com.seldeno.homeca.common.newtask.QueryCameraInfoTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.AMapUtil;
import com.seldeno.homeca.common.util.GaodeServerInfo;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GaodeDemoActivity extends BaseActivity implements AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

    /**
     * Key under which refreshData stores the current city name in ServiceForAccount. onCreate
     * reads it back, so a new launch recenters on the last viewed city instead of asking for a
     * location fix.
     */
    public static final String Gaode_LastCity="Gaode_LastCity";

    /**
     * The map widget. This activity's onCreate, onResume, onPause, onSaveInstanceState and
     * onDestroy pass their calls on to it, as the AMap MapView requires.
     */
    private com.amap.api.maps2d.MapView mapView;
    /**
     * Taken from mapView in onCreate; every marker, camera move and map listener goes through it.
     */
    private AMap aMap;
    /**
     * Turns a city name into coordinates asynchronously, and results arrive in onGeocodeSearched.
     * This activity is registered as its listener in onCreate.
     */
    private GeocodeSearch geocoderSearch;
    /**
     * Name of the city shown on the city button. It is set by the pickers, by the location match
     * or from storage, and every refreshData call saves it.
     */
    private String curCity;
    /**
     * Visible map rectangle captured by refreshBounds. refreshData reads its southwest and
     * northeast corners to build the query, so refreshData relies on refreshBounds having run at
     * least once before.
     */
    LatLngBounds latLngBounds;

    /**
     * Created lazily in activate, and destroyed and nulled in deactivate. It is non-null only
     * while location updates are being requested.
     */
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Callback the map hands to activate; passing a fix to it draws the device position on the
     * map. It is null after deactivate, and onLocationChanged checks for that before acting.
     */
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * cityAdapter1 lists the groups, cityAdapter2 lists the cities of one group and is switched
     * with setFilterItems, and categoryAdapter lists the categories.
     */
    FilterAdapter cityAdapter1, cityAdapter2, categoryAdapter;
    /**
     * Shortcut city names shown in the grid at the top of the city popup. initCity fills it at its
     * end.
     */
    ArrayAdapter<String> topCities;
    TextView v_city, v_category;
    /**
     * Two-level tree: each entry of cities is a group whose children are the selectable cities,
     * while categories is flat. Positions in these lists are what the index fields below point
     * into.
     */
    List<FilterItem> cities = new ArrayList<>();
    List<FilterItem> categories = new ArrayList<>();

    String keyword ="";
    String opname ="";
    /**
     * Cameras currently shown as markers. onPostExecute fills it and each refreshData empties it.
     */
    List<GaodeCamera> camlist =new ArrayList<>();
    int curEvent=0;
    /**
     * Selected position in categories. refreshData sends this position as the category value, so
     * the order in initCategory defines what each row means to the server, and 0 is the first
     * entry.
     */
    int categoryInx=0;
    /**
     * Position of the selected city inside the group at cityGroupInx. It marks the checked row in
     * the right-hand list when the popup reopens.
     */
    int cityInx=0;
    /**
     * Group shown in the right-hand list of the city popup. It changes as soon as a group is
     * tapped, even if no city is chosen afterwards.
     */
    int cityGroupInx=0;
    /**
     * Page index sent with the camera query. refreshData resets it to 1 before every request.
     */
    int page=1;
    /**
     * Builds the filter data and adapters, wires the buttons and map listeners, then starts
     * centering the map from a stored city or from a location fix. The progress feedback started
     * at the end is closed by success() in onGeocodeSearched or in onLocationChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaodedemo);
        getSupportActionBar().setTitle(getString(R.string.demo));

        // initCity must run before the adapters below, because they index cities.get(0) and its
        // first child; with an empty tree these lines would throw.
        initCity();
        initCategory();
        cityAdapter1 = new FilterAdapter(cities);
        cityAdapter2 = new FilterAdapter(cities.get(0).children);
        categoryAdapter = new FilterAdapter(categories);
        // Default city, the first child of the first group. It is replaced further down by the
        // stored value.
        curCity = cities.get(0).children.get(0).name;

        v_city = (TextView) findViewById(R.id.action_city);
        v_category = (TextView) findViewById(R.id.action_category);

        // Each button opens its own popup. The popups write the index fields and curCity, and they
        // start the reloads.
        v_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCity();
            }
        });
        v_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCategory();
            }
        });

        mapView = (com.amap.api.maps2d.MapView) this.findViewById(R.id.map);
        // The MapView needs its own onCreate with the saved state before getMap is used on the
        // next lines.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // Registering this activity as the location source means that enabling the my-location
        // layer below leads the map to call activate, which starts the location updates.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setLogoPosition(0);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        // Marker taps, info-window clicks and window content all come back to this activity.
        // Clicking a marker's window is the path to a camera's video.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);

        // Reads the city saved by an earlier refreshData. If it is empty, the map asks for a
        // location fix instead, and onLocationChanged later matches the reported city against the
        // tree. Otherwise the saved name is shown and geocoded, and onGeocodeSearched moves the
        // camera and loads cameras.
        curCity =new ServiceForAccount(this).getValueByKey(Gaode_LastCity);
        if (TextUtils.isEmpty(curCity)) {
            aMap.setMyLocationEnabled(true);
        } else {
            v_city.setText(curCity);
            // GeocodeQuery takes the name to search for and the city to search within; both are
            // the saved city here.
            GeocodeQuery query = new GeocodeQuery(curCity, curCity);
            geocoderSearch.getFromLocationNameAsyn(query);
        }

        getFeedBack().start(getString(R.string.get_infos));
    }

    /**
     * Fills categories in a fixed order with thirteen entries. refreshData sends the list
     * position, not the label, so inserting or reordering entries changes which category the
     * server receives for each row.
     */
    void initCategory() {
        FilterItem fi = new FilterItem("全部类别");
        categories.add(fi);
        fi = new FilterItem("商业建筑");
        categories.add(fi);
        fi = new FilterItem("居民社区");
        categories.add(fi);
        fi = new FilterItem("餐饮");
        categories.add(fi);
        fi = new FilterItem("购物");
        categories.add(fi);
        fi = new FilterItem("休闲娱乐");
        categories.add(fi);
        fi = new FilterItem("美容美发");
        categories.add(fi);
        fi = new FilterItem("健身");
        categories.add(fi);
        fi = new FilterItem("家装");
        categories.add(fi);
        fi = new FilterItem("住宿");
        categories.add(fi);
        fi = new FilterItem("生活服务");
        categories.add(fi);
        fi = new FilterItem("教育培训");
        categories.add(fi);
        fi = new FilterItem("交通");
        categories.add(fi);
    }

    /**
     * Builds the two-level city tree, one group per FilterItem with its cities in children, and
     * then the shortcut adapter. The first group must stay non-empty, since onCreate reads its
     * first child. Some names occur in two groups, such as 广州 under the first group and under 广东;
     * the search in onLocationChanged stops at the first match, so the earlier group wins.
     */
    void initCity() {
        FilterItem parent, child;
        parent = new FilterItem("直辖市");
        cities.add(parent);
        child = new FilterItem("北京");
        parent.children.add(child);
        child = new FilterItem("上海");
        parent.children.add(child);
        child = new FilterItem("广州");
        parent.children.add(child);
        child = new FilterItem("深圳");
        parent.children.add(child);

        parent = new FilterItem("安徽");
        cities.add(parent);
        child = new FilterItem("合肥");
        parent.children.add(child);
        child = new FilterItem("安庆");
        parent.children.add(child);
        child = new FilterItem("蚌埠");
        parent.children.add(child);
        child = new FilterItem("亳州");
        parent.children.add(child);
        child = new FilterItem("巢湖");
        parent.children.add(child);
        child = new FilterItem("池州");
        parent.children.add(child);
        child = new FilterItem("滁州");
        parent.children.add(child);
        child = new FilterItem("阜阳");
        parent.children.add(child);
        child = new FilterItem("淮北");
        parent.children.add(child);
        child = new FilterItem("淮南");
        parent.children.add(child);
        child = new FilterItem("黄山");
        parent.children.add(child);
        child = new FilterItem("六安");
        parent.children.add(child);
        child = new FilterItem("马鞍山");
        parent.children.add(child);
        child = new FilterItem("宿州");
        parent.children.add(child);
        child = new FilterItem("铜陵");
        parent.children.add(child);
        child = new FilterItem("芜湖");
        parent.children.add(child);
        child = new FilterItem("宣城");
        parent.children.add(child);

        parent = new FilterItem("福建");
        cities.add(parent);
        child = new FilterItem("福州");
        parent.children.add(child);
        child = new FilterItem("龙岩");
        parent.children.add(child);
        child = new FilterItem("南平");
        parent.children.add(child);
        child = new FilterItem("宁德");
        parent.children.add(child);
        child = new FilterItem("莆田");
        parent.children.add(child);
        child = new FilterItem("泉州");
        parent.children.add(child);
        child = new FilterItem("三明");
        parent.children.add(child);
        child = new FilterItem("厦门");
        parent.children.add(child);
        child = new FilterItem("漳州");
        parent.children.add(child);

        parent = new FilterItem("甘肃");
        cities.add(parent);
        child = new FilterItem("兰州");
        parent.children.add(child);
        child = new FilterItem("白银");
        parent.children.add(child);
        child = new FilterItem("定西");
        parent.children.add(child);
        child = new FilterItem("甘南");
        parent.children.add(child);
        child = new FilterItem("嘉峪关");
        parent.children.add(child);
        child = new FilterItem("金昌");
        parent.children.add(child);
        child = new FilterItem("酒泉");
        parent.children.add(child);
        child = new FilterItem("临夏");
        parent.children.add(child);
        child = new FilterItem("陇南");
        parent.children.add(child);
        child = new FilterItem("平凉");
        parent.children.add(child);
        child = new FilterItem("庆阳");
        parent.children.add(child);
        child = new FilterItem("天水");
        parent.children.add(child);
        child = new FilterItem("武威");
        parent.children.add(child);
        child = new FilterItem("张掖");
        parent.children.add(child);

        parent = new FilterItem("广东");
        cities.add(parent);
        child = new FilterItem("广州");
        parent.children.add(child);
        child = new FilterItem("潮州");
        parent.children.add(child);
        child = new FilterItem("东莞");
        parent.children.add(child);
        child = new FilterItem("佛山");
        parent.children.add(child);
        child = new FilterItem("河源");
        parent.children.add(child);
        child = new FilterItem("惠州");
        parent.children.add(child);
        child = new FilterItem("江门");
        parent.children.add(child);
        child = new FilterItem("揭阳");
        parent.children.add(child);
        child = new FilterItem("茂名");
        parent.children.add(child);
        child = new FilterItem("梅州");
        parent.children.add(child);
        child = new FilterItem("清远");
        parent.children.add(child);
        child = new FilterItem("汕头");
        parent.children.add(child);
        child = new FilterItem("汕尾");
        parent.children.add(child);
        child = new FilterItem("韶关");
        parent.children.add(child);
        child = new FilterItem("深圳");
        parent.children.add(child);
        child = new FilterItem("阳江");
        parent.children.add(child);
        child = new FilterItem("云浮");
        parent.children.add(child);
        child = new FilterItem("湛江");
        parent.children.add(child);
        child = new FilterItem("肇庆");
        parent.children.add(child);
        child = new FilterItem("中山");
        parent.children.add(child);
        child = new FilterItem("珠海");
        parent.children.add(child);


        parent = new FilterItem("广西");
        cities.add(parent);
        child = new FilterItem("南宁");
        parent.children.add(child);
        child = new FilterItem("百色");
        parent.children.add(child);
        child = new FilterItem("北海");
        parent.children.add(child);
        child = new FilterItem("崇左");
        parent.children.add(child);
        child = new FilterItem("防城港");
        parent.children.add(child);
        child = new FilterItem("桂林");
        parent.children.add(child);
        child = new FilterItem("贵港");
        parent.children.add(child);
        child = new FilterItem("河池");
        parent.children.add(child);
        child = new FilterItem("贺州");
        parent.children.add(child);
        child = new FilterItem("来宾");
        parent.children.add(child);
        child = new FilterItem("柳州");
        parent.children.add(child);
        child = new FilterItem("钦州");
        parent.children.add(child);
        child = new FilterItem("梧州");
        parent.children.add(child);
        child = new FilterItem("玉林");
        parent.children.add(child);

        parent = new FilterItem("贵州");
        cities.add(parent);
        child = new FilterItem("贵阳");
        parent.children.add(child);
        child = new FilterItem("安顺");
        parent.children.add(child);
        child = new FilterItem("毕节地区");
        parent.children.add(child);
        child = new FilterItem("六盘水");
        parent.children.add(child);
        child = new FilterItem("铜仁地区");
        parent.children.add(child);
        child = new FilterItem("遵义");
        parent.children.add(child);
        child = new FilterItem("黔西南州");
        parent.children.add(child);
        child = new FilterItem("黔东南州");
        parent.children.add(child);
        child = new FilterItem("黔南州");
        parent.children.add(child);

        parent = new FilterItem("海南");
        cities.add(parent);
        child = new FilterItem("海口");
        parent.children.add(child);
        child = new FilterItem("白沙");
        parent.children.add(child);
        child = new FilterItem("保亭");
        parent.children.add(child);
        child = new FilterItem("昌江");
        parent.children.add(child);
        child = new FilterItem("儋州");
        parent.children.add(child);
        child = new FilterItem("澄迈");
        parent.children.add(child);
        child = new FilterItem("东方");
        parent.children.add(child);
        child = new FilterItem("定安");
        parent.children.add(child);
        child = new FilterItem("琼海");
        parent.children.add(child);
        child = new FilterItem("琼中");
        parent.children.add(child);
        child = new FilterItem("乐东");
        parent.children.add(child);
        child = new FilterItem("临高");
        parent.children.add(child);
        child = new FilterItem("陵水");
        parent.children.add(child);
        child = new FilterItem("三亚");
        parent.children.add(child);
        child = new FilterItem("屯昌");
        parent.children.add(child);
        child = new FilterItem("万宁");
        parent.children.add(child);
        child = new FilterItem("文昌");
        parent.children.add(child);
        child = new FilterItem("五指山");
        parent.children.add(child);

        parent = new FilterItem("河北");
        cities.add(parent);
        child = new FilterItem("石家庄");
        parent.children.add(child);
        child = new FilterItem("保定");
        parent.children.add(child);
        child = new FilterItem("沧州");
        parent.children.add(child);
        child = new FilterItem("承德");
        parent.children.add(child);
        child = new FilterItem("邯郸");
        parent.children.add(child);
        child = new FilterItem("衡水");
        parent.children.add(child);
        child = new FilterItem("廊坊");
        parent.children.add(child);
        child = new FilterItem("秦皇岛");
        parent.children.add(child);
        child = new FilterItem("唐山");
        parent.children.add(child);
        child = new FilterItem("邢台");
        parent.children.add(child);
        child = new FilterItem("张家口");
        parent.children.add(child);

        parent = new FilterItem("河南");
        cities.add(parent);
        child = new FilterItem("郑州");
        parent.children.add(child);
        child = new FilterItem("安阳");
        parent.children.add(child);
        child = new FilterItem("鹤壁");
        parent.children.add(child);
        child = new FilterItem("焦作");
        parent.children.add(child);
        child = new FilterItem("开封");
        parent.children.add(child);
        child = new FilterItem("洛阳");
        parent.children.add(child);
        child = new FilterItem("漯河");
        parent.children.add(child);
        child = new FilterItem("南阳");
        parent.children.add(child);
        child = new FilterItem("平顶山");
        parent.children.add(child);
        child = new FilterItem("濮阳");
        parent.children.add(child);
        child = new FilterItem("三门峡");
        parent.children.add(child);
        child = new FilterItem("商丘");
        parent.children.add(child);
        child = new FilterItem("新乡");
        parent.children.add(child);
        child = new FilterItem("信阳");
        parent.children.add(child);
        child = new FilterItem("许昌");
        parent.children.add(child);
        child = new FilterItem("周口");
        parent.children.add(child);
        child = new FilterItem("驻马店");
        parent.children.add(child);

        parent = new FilterItem("黑龙江");
        cities.add(parent);
        child = new FilterItem("哈尔滨");
        parent.children.add(child);
        child = new FilterItem("大庆");
        parent.children.add(child);
        child = new FilterItem("大兴安岭地区");
        parent.children.add(child);
        child = new FilterItem("鹤岗");
        parent.children.add(child);
        child = new FilterItem("黑河");
        parent.children.add(child);
        child = new FilterItem("鸡西");
        parent.children.add(child);
        child = new FilterItem("佳木斯");
        parent.children.add(child);
        child = new FilterItem("牡丹江");
        parent.children.add(child);
        child = new FilterItem("七台河");
        parent.children.add(child);
        child = new FilterItem("齐齐哈尔");
        parent.children.add(child);
        child = new FilterItem("双鸭山");
        parent.children.add(child);
        child = new FilterItem("绥化");
        parent.children.add(child);
        child = new FilterItem("伊春");
        parent.children.add(child);

        parent = new FilterItem("湖北");
        cities.add(parent);
        child = new FilterItem("武汉");
        parent.children.add(child);
        child = new FilterItem("鄂州");
        parent.children.add(child);
        child = new FilterItem("恩施");
        parent.children.add(child);
        child = new FilterItem("黄冈");
        parent.children.add(child);
        child = new FilterItem("黄石");
        parent.children.add(child);
        child = new FilterItem("荆门");
        parent.children.add(child);
        child = new FilterItem("潜江");
        parent.children.add(child);
        child = new FilterItem("神农架林区");
        parent.children.add(child);
        child = new FilterItem("十堰");
        parent.children.add(child);
        child = new FilterItem("随州");
        parent.children.add(child);
        child = new FilterItem("天门");
        parent.children.add(child);
        child = new FilterItem("仙桃");
        parent.children.add(child);
        child = new FilterItem("咸宁");
        parent.children.add(child);
        child = new FilterItem("襄樊");
        parent.children.add(child);
        child = new FilterItem("孝感");
        parent.children.add(child);
        child = new FilterItem("宜昌");
        parent.children.add(child);

        parent = new FilterItem("湖南");
        cities.add(parent);
        child = new FilterItem("长沙");
        parent.children.add(child);
        child = new FilterItem("常德");
        parent.children.add(child);
        child = new FilterItem("郴州");
        parent.children.add(child);
        child = new FilterItem("衡阳");
        parent.children.add(child);
        child = new FilterItem("怀化");
        parent.children.add(child);
        child = new FilterItem("娄底");
        parent.children.add(child);
        child = new FilterItem("邵阳");
        parent.children.add(child);
        child = new FilterItem("湘潭");
        parent.children.add(child);
        child = new FilterItem("湘西州");
        parent.children.add(child);
        child = new FilterItem("益阳");
        parent.children.add(child);
        child = new FilterItem("永州");
        parent.children.add(child);
        child = new FilterItem("岳阳");
        parent.children.add(child);
        child = new FilterItem("张家界");
        parent.children.add(child);
        child = new FilterItem("株洲");
        parent.children.add(child);

        parent = new FilterItem("江苏");
        cities.add(parent);
        child = new FilterItem("南京");
        parent.children.add(child);
        child = new FilterItem("常州");
        parent.children.add(child);
        child = new FilterItem("淮安");
        parent.children.add(child);
        child = new FilterItem("连云港");
        parent.children.add(child);
        child = new FilterItem("南通");
        parent.children.add(child);
        child = new FilterItem("苏州");
        parent.children.add(child);
        child = new FilterItem("宿迁");
        parent.children.add(child);
        child = new FilterItem("泰州");
        parent.children.add(child);
        child = new FilterItem("无锡");
        parent.children.add(child);
        child = new FilterItem("徐州");
        parent.children.add(child);
        child = new FilterItem("盐城");
        parent.children.add(child);
        child = new FilterItem("扬州");
        parent.children.add(child);
        child = new FilterItem("镇江");
        parent.children.add(child);

        parent = new FilterItem("江西");
        cities.add(parent);
        child = new FilterItem("南昌");
        parent.children.add(child);
        child = new FilterItem("抚州");
        parent.children.add(child);
        child = new FilterItem("赣州");
        parent.children.add(child);
        child = new FilterItem("吉安");
        parent.children.add(child);
        child = new FilterItem("景德镇");
        parent.children.add(child);
        child = new FilterItem("九江");
        parent.children.add(child);
        child = new FilterItem("萍乡");
        parent.children.add(child);
        child = new FilterItem("上饶");
        parent.children.add(child);
        child = new FilterItem("新余");
        parent.children.add(child);
        child = new FilterItem("宜春");
        parent.children.add(child);
        child = new FilterItem("鹰潭");
        parent.children.add(child);

        parent = new FilterItem("吉林");
        cities.add(parent);
        child = new FilterItem("长春");
        parent.children.add(child);
        child = new FilterItem("白城");
        parent.children.add(child);
        child = new FilterItem("白山");
        parent.children.add(child);
        child = new FilterItem("吉林市");
        parent.children.add(child);
        child = new FilterItem("辽源");
        parent.children.add(child);
        child = new FilterItem("四平");
        parent.children.add(child);
        child = new FilterItem("松原");
        parent.children.add(child);
        child = new FilterItem("通化");
        parent.children.add(child);
        child = new FilterItem("延边");
        parent.children.add(child);

        parent = new FilterItem("辽宁");
        cities.add(parent);
        child = new FilterItem("沈阳");
        parent.children.add(child);
        child = new FilterItem("鞍山");
        parent.children.add(child);
        child = new FilterItem("本溪");
        parent.children.add(child);
        child = new FilterItem("朝阳");
        parent.children.add(child);
        child = new FilterItem("大连");
        parent.children.add(child);
        child = new FilterItem("丹东");
        parent.children.add(child);
        child = new FilterItem("抚顺");
        parent.children.add(child);
        child = new FilterItem("阜新");
        parent.children.add(child);
        child = new FilterItem("葫芦岛");
        parent.children.add(child);
        child = new FilterItem("锦州");
        parent.children.add(child);
        child = new FilterItem("辽阳");
        parent.children.add(child);
        child = new FilterItem("盘锦");
        parent.children.add(child);
        child = new FilterItem("铁岭");
        parent.children.add(child);
        child = new FilterItem("营口");
        parent.children.add(child);

        parent = new FilterItem("内蒙古");
        cities.add(parent);
        child = new FilterItem("呼和浩特");
        parent.children.add(child);
        child = new FilterItem("阿拉善盟");
        parent.children.add(child);
        child = new FilterItem("包头");
        parent.children.add(child);
        child = new FilterItem("巴彦淖尔");
        parent.children.add(child);
        child = new FilterItem("赤峰");
        parent.children.add(child);
        child = new FilterItem("鄂尔多斯");
        parent.children.add(child);
        child = new FilterItem("呼伦贝尔");
        parent.children.add(child);
        child = new FilterItem("通辽");
        parent.children.add(child);
        child = new FilterItem("乌海");
        parent.children.add(child);
        child = new FilterItem("乌兰察布");
        parent.children.add(child);
        child = new FilterItem("锡林郭勒盟");
        parent.children.add(child);
        child = new FilterItem("兴安盟");
        parent.children.add(child);

        parent = new FilterItem("宁夏");
        cities.add(parent);
        child = new FilterItem("银川");
        parent.children.add(child);
        child = new FilterItem("固原");
        parent.children.add(child);
        child = new FilterItem("石嘴山");
        parent.children.add(child);
        child = new FilterItem("吴中");
        parent.children.add(child);
        child = new FilterItem("中卫");
        parent.children.add(child);

        parent = new FilterItem("青海");
        cities.add(parent);
        child = new FilterItem("西宁");
        parent.children.add(child);
        child = new FilterItem("果洛州");
        parent.children.add(child);
        child = new FilterItem("海东地区");
        parent.children.add(child);
        child = new FilterItem("海北州");
        parent.children.add(child);
        child = new FilterItem("海南州");
        parent.children.add(child);
        child = new FilterItem("黄南州");
        parent.children.add(child);
        child = new FilterItem("玉树州");
        parent.children.add(child);

        parent = new FilterItem("山东");
        cities.add(parent);
        child = new FilterItem("济南");
        parent.children.add(child);
        child = new FilterItem("滨州");
        parent.children.add(child);
        child = new FilterItem("东营");
        parent.children.add(child);
        child = new FilterItem("德州");
        parent.children.add(child);
        child = new FilterItem("菏泽");
        parent.children.add(child);
        child = new FilterItem("济宁");
        parent.children.add(child);
        child = new FilterItem("蓬莱");
        parent.children.add(child);
        child = new FilterItem("聊城");
        parent.children.add(child);
        child = new FilterItem("临沂");
        parent.children.add(child);
        child = new FilterItem("青岛");
        parent.children.add(child);
        child = new FilterItem("日照");
        parent.children.add(child);
        child = new FilterItem("泰安");
        parent.children.add(child);
        child = new FilterItem("威海");
        parent.children.add(child);
        child = new FilterItem("潍坊");
        parent.children.add(child);
        child = new FilterItem("烟台");
        parent.children.add(child);
        child = new FilterItem("枣庄");
        parent.children.add(child);
        child = new FilterItem("淄博");
        parent.children.add(child);

        parent = new FilterItem("山西");
        cities.add(parent);
        child = new FilterItem("太原");
        parent.children.add(child);
        child = new FilterItem("长治");
        parent.children.add(child);
        child = new FilterItem("大同");
        parent.children.add(child);
        child = new FilterItem("晋城");
        parent.children.add(child);
        child = new FilterItem("晋中");
        parent.children.add(child);
        child = new FilterItem("临汾");
        parent.children.add(child);
        child = new FilterItem("吕梁");
        parent.children.add(child);
        child = new FilterItem("朔州");
        parent.children.add(child);
        child = new FilterItem("忻州");
        parent.children.add(child);
        child = new FilterItem("阳泉");
        parent.children.add(child);
        child = new FilterItem("运城");
        parent.children.add(child);

        parent = new FilterItem("陕西");
        cities.add(parent);
        child = new FilterItem("西安");
        parent.children.add(child);
        child = new FilterItem("安康");
        parent.children.add(child);
        child = new FilterItem("宝鸡");
        parent.children.add(child);
        child = new FilterItem("汉中");
        parent.children.add(child);
        child = new FilterItem("商洛");
        parent.children.add(child);
        child = new FilterItem("铜川");
        parent.children.add(child);
        child = new FilterItem("渭南");
        parent.children.add(child);
        child = new FilterItem("咸阳");
        parent.children.add(child);
        child = new FilterItem("延安");
        parent.children.add(child);
        child = new FilterItem("榆林");
        parent.children.add(child);

        parent = new FilterItem("四川");
        cities.add(parent);
        child = new FilterItem("成都");
        parent.children.add(child);
        child = new FilterItem("阿坝州");
        parent.children.add(child);
        child = new FilterItem("巴中");
        parent.children.add(child);
        child = new FilterItem("达州");
        parent.children.add(child);
        child = new FilterItem("德阳");
        parent.children.add(child);
        child = new FilterItem("甘孜州");
        parent.children.add(child);
        child = new FilterItem("广安");
        parent.children.add(child);
        child = new FilterItem("广元");
        parent.children.add(child);
        child = new FilterItem("乐山");
        parent.children.add(child);
        child = new FilterItem("凉山州");
        parent.children.add(child);
        child = new FilterItem("泸州");
        parent.children.add(child);
        child = new FilterItem("南充");
        parent.children.add(child);
        child = new FilterItem("眉山");
        parent.children.add(child);
        child = new FilterItem("绵阳");
        parent.children.add(child);
        child = new FilterItem("内江");
        parent.children.add(child);
        child = new FilterItem("攀枝花");
        parent.children.add(child);
        child = new FilterItem("遂宁");
        parent.children.add(child);
        child = new FilterItem("雅安");
        parent.children.add(child);
        child = new FilterItem("宜宾");
        parent.children.add(child);
        child = new FilterItem("资阳");
        parent.children.add(child);
        child = new FilterItem("自贡");
        parent.children.add(child);

        parent = new FilterItem("西藏");
        cities.add(parent);
        child = new FilterItem("拉萨");
        parent.children.add(child);
        child = new FilterItem("阿里地区");
        parent.children.add(child);
        child = new FilterItem("林芝地区");
        parent.children.add(child);
        child = new FilterItem("那曲地区");
        parent.children.add(child);
        child = new FilterItem("日喀则地区");
        parent.children.add(child);
        child = new FilterItem("山南地区");
        parent.children.add(child);

        parent = new FilterItem("新疆");
        cities.add(parent);
        child = new FilterItem("乌鲁木齐");
        parent.children.add(child);
        child = new FilterItem("阿拉尔");
        parent.children.add(child);
        child = new FilterItem("阿克苏地区");
        parent.children.add(child);
        child = new FilterItem("阿勒泰地区");
        parent.children.add(child);
        child = new FilterItem("巴音郭楞");
        parent.children.add(child);
        child = new FilterItem("博尔塔拉州");
        parent.children.add(child);
        child = new FilterItem("昌吉州");
        parent.children.add(child);
        child = new FilterItem("哈密地区");
        parent.children.add(child);
        child = new FilterItem("和田地区");
        parent.children.add(child);
        child = new FilterItem("喀什地区");
        parent.children.add(child);
        child = new FilterItem("克拉玛依");
        parent.children.add(child);
        child = new FilterItem("克孜勒苏州");
        parent.children.add(child);
        child = new FilterItem("石河子");
        parent.children.add(child);
        child = new FilterItem("塔城地区");
        parent.children.add(child);
        child = new FilterItem("图木舒克");
        parent.children.add(child);
        child = new FilterItem("吐鲁番地区");
        parent.children.add(child);
        child = new FilterItem("五家渠");
        parent.children.add(child);
        child = new FilterItem("伊犁州");
        parent.children.add(child);

        parent = new FilterItem("云南");
        cities.add(parent);
        child = new FilterItem("昆明");
        parent.children.add(child);
        child = new FilterItem("保山");
        parent.children.add(child);
        child = new FilterItem("楚雄州");
        parent.children.add(child);
        child = new FilterItem("大理州");
        parent.children.add(child);
        child = new FilterItem("德宏州");
        parent.children.add(child);
        child = new FilterItem("迪庆州");
        parent.children.add(child);
        child = new FilterItem("红河州");
        parent.children.add(child);
        child = new FilterItem("丽江");
        parent.children.add(child);
        child = new FilterItem("临沧");
        parent.children.add(child);
        child = new FilterItem("怒江州");
        parent.children.add(child);
        child = new FilterItem("普洱");
        parent.children.add(child);
        child = new FilterItem("曲靖");
        parent.children.add(child);
        child = new FilterItem("昭通");
        parent.children.add(child);
        child = new FilterItem("文山");
        parent.children.add(child);
        child = new FilterItem("西双版纳");
        parent.children.add(child);
        child = new FilterItem("玉溪");
        parent.children.add(child);

        parent = new FilterItem("浙江");
        cities.add(parent);
        child = new FilterItem("杭州");
        parent.children.add(child);
        child = new FilterItem("湖州");
        parent.children.add(child);
        child = new FilterItem("嘉兴");
        parent.children.add(child);
        child = new FilterItem("金华");
        parent.children.add(child);
        child = new FilterItem("丽水");
        parent.children.add(child);
        child = new FilterItem("宁波");
        parent.children.add(child);
        child = new FilterItem("衢州");
        parent.children.add(child);
        child = new FilterItem("绍兴");
        parent.children.add(child);
        child = new FilterItem("台州");
        parent.children.add(child);
        child = new FilterItem("温州");
        parent.children.add(child);
        child = new FilterItem("舟山");
        parent.children.add(child);

        // The grid adapter uses the item_hotlink row layout. Its entries are plain strings,
        // compared with curCity when tapped.
        topCities = new ArrayAdapter<>(this, R.layout.item_hotlink);

        topCities.add("南京");
        topCities.add("昆明");
    }

    /**
     * Opens the city popup below the city button with three pickers: a grid of shortcuts, a list
     * of groups on the left and the cities of one group on the right. Picking a city different
     * from curCity updates the button, geocodes the new name and starts the progress feedback. The
     * map then recenters in onGeocodeSearched, which reloads cameras. Picking the current city
     * only closes the popup.
     */
    public void selectCity() {
        // The returned view is searched for the grid and both lists. The popup is shown only at
        // the end, after every adapter, listener and checked row is set.
        View v = initPopupWindow(R.layout.popwindow_city);
        GridView gridview = (GridView) v.findViewById(R.id.gridview);
        gridview.setAdapter(topCities);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shortcut picks leave cityGroupInx and cityInx untouched, so the checked rows in
                // the two lists keep their earlier values.
                if (!curCity.equals(topCities.getItem(position))) {
                    curCity = topCities.getItem(position);
                    v_city.setText(curCity);
                    GeocodeQuery query = new GeocodeQuery(curCity, curCity);
                    geocoderSearch.getFromLocationNameAsyn(query);
                    getFeedBack().start(getString(R.string.get_infos));
                }
                releasePopupWindow();
            }
        });
        ListView lv1 = (ListView) v.findViewById(R.id.left);
        ListView lv2 = (ListView) v.findViewById(R.id.right);

        lv1.setAdapter(cityAdapter1);
        lv2.setAdapter(cityAdapter2);

        // Tapping a group only switches the right-hand list and remembers the group. curCity stays
        // the same until a city in the right-hand list is tapped.
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<FilterItem> children = cities.get(position).children;
                cityAdapter2.setFilterItems(children);
                cityGroupInx = position;
            }
        });
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is resolved against cityGroupInx, which is the group whose children
                // the right-hand list currently shows. For example, tapping group 1 and then row 0
                // selects 合肥.
                if (!curCity.equals(cities.get(cityGroupInx).children.get(position).name)) {
                    cityInx = position;
                    curCity = cities.get(cityGroupInx).children.get(position).name;
                    v_city.setText(cities.get(cityGroupInx).children.get(position).name);
                    GeocodeQuery query = new GeocodeQuery(curCity, curCity);
                    geocoderSearch.getFromLocationNameAsyn(query);
                    getFeedBack().start(getString(R.string.get_infos));
                }
                releasePopupWindow();
            }
        });
        // Highlights the remembered group and city rows, then drops the popup below the city
        // button.
        lv1.setItemChecked(cityGroupInx,true);
        lv2.setItemChecked(cityInx,true);
        getPopupWindow().showAsDropDown(v_city);
    }

    /**
     * Shows the category list below the category button with the current choice checked. A
     * different choice updates the button and reloads cameras at once through refreshData, keeping
     * the current map bounds. Choosing the same row only closes the popup.
     */
    public void selectCategory() {
        ListView lv = (ListView) initPopupWindow(R.layout.popwindow_list);
        lv.setAdapter(categoryAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (categoryInx != position) {
                    categoryInx = position;
                    v_category.setText(categories.get(position).name);
                    refreshData();
                }
                releasePopupWindow();
            }
        });
        lv.setItemChecked(categoryInx,true);
        getPopupWindow().showAsDropDown(v_category);
    }

    /**
     * Lets the MapView start and stop along with the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }


    /**
     * Lets the MapView keep its state in the same bundle that onCreate later passes back to it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /**
     * Stops location updates before the map view is destroyed. If no manager was ever created,
     * deactivate only clears the fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deactivate();
        mapView.onDestroy();
    }

    /**
     * Callbacks from the platform LocationListener interface that AMapLocationListener carries
     * along. They are left empty because fixes arrive through the AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Handles a location fix once the map has activated this source. The fix goes to the map's
     * listener so the position is drawn, and then the my-location layer is turned off so later
     * fixes are not processed again. The reported city is matched against the tree by containment
     * in either direction, so 广州市 contains 广州 and selects group 0, row 2, before 广东 is ever
     * reached. With no name or no match the picker state stays as it was.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            mListener.onLocationChanged(aMapLocation);
            aMap.setMyLocationEnabled(false);
            String city = aMapLocation.getCity();
            boolean found = false;
            // The outer condition also stops the scan on an empty name and after a match; the
            // inner break alone would only leave the inner loop.
            for (int ii = 0; !TextUtils.isEmpty(city) && ii < cities.size() && !found; ii++) {
                for (int jj = 0; jj < cities.get(ii).children.size(); jj++) {
                    if (cities.get(ii).children.get(jj).name.contains(city) || city.contains(cities.get(ii).children.get(jj).name)) {
                        cityGroupInx=ii;
                        cityInx=jj;
                        // Switching the right-hand adapter keeps the popup consistent with
                        // cityGroupInx the next time it opens.
                        cityAdapter2.setFilterItems(cities.get(ii).children);
                        curCity = cities.get(ii).children.get(jj).name;
                        v_city.setText(cities.get(ii).children.get(jj).name);
                        found = true;
                        break;
                    }
                }
            }

            // Feedback ends and cameras load whether or not a city matched, for whatever the map
            // shows once the fix has been forwarded.
            getFeedBack().success();
            refreshBounds();
        }
    }

    /**
     * Called by the map when the my-location layer is enabled. It stores the map's callback and,
     * only if no manager exists yet, requests updates from the named provider with a minimum of
     * 2000 ms and 10 m between fixes. Fixes are delivered to onLocationChanged.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            mAMapLocationManager.requestLocationUpdates("lbs", 2000,
                    10, this);
        }
    }

    /**
     * Drops the map callback, stops updates and releases the manager, then clears the field so a
     * later activate creates a fresh one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    /**
     * Ends the feedback in every case. Only for result code 0 with at least one address does it
     * move the camera to the first address at zoom level 15 and reload cameras for the new view.
     * Other codes and empty results leave the map where it was and load nothing.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        getFeedBack().success();
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first address is used, even when the name yields several.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
                refreshBounds();
            }
        }
    }

    /**
     * No reverse geocoding is requested in this class, so this callback does nothing.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }



    /**
     * Map taps and camera moves still in progress are ignored; only a finished move, handled
     * below, triggers a reload.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Every pan or zoom that ends reloads the cameras for the new visible region, and that reload
     * also clears and redraws every marker.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        refreshBounds();
    }

    /**
     * Returning false leaves the tap unconsumed, so the map keeps its default reaction and shows
     * the marker's info window, whose click is handled below.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * The marker's attached object is the GaodeCamera set in onPostExecute. Its CameraIN and
     * CameraNickName go to QueryCameraInfoTask under the keys camerain and camerasn, and the
     * task's result arrives in onPostExecute.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        GaodeCamera gaodeCamera = (GaodeCamera) marker.getObject();
        Map<String,Object>params =new HashMap<>();
        params.put("camerain",gaodeCamera.CameraIN);
        params.put("camerasn",gaodeCamera.CameraNickName);
        runTask(QueryCameraInfoTask.class,params);
    }

    /**
     * Captures the map's visible rectangle from the projection and reloads cameras for it. Nothing
     * else in this class assigns latLngBounds, so this must run after the camera has settled on
     * the new view.
     */
    void refreshBounds(){
        Projection projection = aMap.getProjection();
        final VisibleRegion visibleRegion = projection.getVisibleRegion();
        latLngBounds = visibleRegion.latLngBounds;
        refreshData();
    }

    /**
     * Builds and runs the camera query for latLngBounds with the current filters. It first saves
     * curCity for the next launch and wipes the map and camlist, so markers from the previous view
     * are gone before new ones arrive. Only page 1, with PAGESIZE items, is requested.
     */
    void refreshData(){
        ServiceForAccount serviceForAccount =new ServiceForAccount(this);
        // Saving here means the stored city follows every reload, including reloads caused by
        // panning or by a category change.
        serviceForAccount.saveKeyValue(Gaode_LastCity,curCity);
        page=1;
        // aMap.clear removes every marker drawn so far, and camlist is emptied alongside it so the
        // two stay in step.
        aMap.clear();
        camlist.clear();
        GaodeCameraParam gcp =new GaodeCameraParam();
        gcp.opname =opname;
        // The rectangle maps to four edges: west and east longitudes from the southwest and
        // northeast corners, and north and south latitudes from the northeast and southwest
        // corners. For a view spanning 118.7 to 118.9 east and 32.0 to 32.1 north, leftlo is
        // 118.7, rightlo 118.9, upla 32.1 and downla 32.0.
        gcp.leftlo = latLngBounds.southwest.longitude;
        gcp.rightlo =latLngBounds.northeast.longitude;
        gcp.upla =latLngBounds.northeast.latitude;
        gcp.downla = latLngBounds.southwest.latitude;
        gcp.PageSize = GaodeServerInfo.PAGESIZE;
        gcp.PageIndex =page;
        // keyword and opname are sent as they stand; no code in this class assigns them after
        // their declaration.
        gcp.keyword = keyword;
        // The category is sent as the list position, not as its name.
        gcp.category = categoryInx;
        Map<String,Object>params =new HashMap<>();
        params.put("gcp",gcp);
        // The result comes back in onPostExecute, with a list of cameras under the INFO key.
        runTask(GaodeCamerasTask.class,params);
    }

    /**
     * Both methods return null, so the map draws its default info window showing the marker title,
     * which is the camera's nickname.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }


    /**
     * Receives the results of tasks started with runTask, after the base class has handled them.
     * Only an OK outcome is acted on, and it is dispatched by task type: a camera list becomes
     * markers, and camera details open the video screen. Every other outcome is dropped here.
     */
    @Override
    public void onPostExecute(BaseTask task, Bundle result) {
        super.onPostExecute(task, result);
        TaskResult taskResult=(TaskResult) result.getSerializable("RESULT");
        switch (taskResult){
            case OK:
                if(task instanceof GaodeCamerasTask) {
                    // Each camera becomes a centered camera icon at its coordinates, titled with
                    // its nickname. The camera object is attached to the marker so
                    // onInfoWindowClick can recover it, and invalidate redraws the map once after
                    // all markers are added.
                    List<GaodeCamera> list = (List<GaodeCamera>) result.get("INFO");
                    for (GaodeCamera gaodeCamera:list){
                        camlist.add(gaodeCamera);
                        MarkerOptions mo = new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_camera));
                        mo.position(new LatLng(gaodeCamera.Latitude, gaodeCamera.longitude));
                        mo.title(gaodeCamera.CameraNickName);
                        Marker marker = aMap.addMarker(mo);
                        marker.setObject(gaodeCamera);
                    }
                    aMap.invalidate();
                }else if(task instanceof QueryCameraInfoTask){
                    // The details are stored on the application object and also passed to
                    // VideoActivity_ as an extra under CAMERAION; the video screen opens on top of
                    // this one.
                    CameraInfo cameraInfo =(CameraInfo)result.get("INFO");
                    HomecaApplication.instance.setHM(cameraInfo);
                    Intent intent = new Intent();
                    intent.setClass(this, VideoActivity_.class);
                    intent.putExtra("CAMERAION",cameraInfo);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * List adapter over a FilterItem list that shows each item's name in an item_list_filter row.
     * It keeps the list it is given rather than copying it, so the right-hand city list displays
     * the children list held by the tree itself.
     */
    class FilterAdapter extends BaseAdapter {

        List<FilterItem> items;

        public FilterAdapter(List<FilterItem> items) {
            this.items = items;
        }

        /**
         * Replaces the backing list and tells the attached list to redraw. It is used when a group
         * is tapped or matched by location.
         */
        public void setFilterItems(List<FilterItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Reuses a recycled row and its cached holder when the list passes one in, so inflation
         * and findViewById run only when a row is first created. Only the item's name is shown,
         * never its children.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder mVH;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_list_filter, viewGroup, false);
                mVH = new ViewHolder();
                mVH.text = (TextView) view.findViewById(R.id.text);
                view.setTag(mVH);
            } else {
                mVH = (ViewHolder) view.getTag();
            }
            mVH.text.setText(items.get(position).name);
            return view;
        }

        /**
         * The position doubles as the id, since the rows have no other stable key.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            // Counts the list that is currently set, so a setFilterItems call changes the row
            // count.
            return items.size();
        }

        /**
         * Caches the row's text view on the row through setTag.
         */
        class ViewHolder {
            TextView text;
        }
    }
}
