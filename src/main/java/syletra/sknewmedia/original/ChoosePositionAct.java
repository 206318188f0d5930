/*
 * Shows a map a quarter of the window high, centred on the cached last location, above a list of
 * nearby places found by one reverse geocode. A top row carries a check mark that acts as the
 * default choice. Tapping a list row clears that check and marks the row in the adapter; tapping
 * the top row toggles the check. The complete button posts an OriginalPostionEvent with the top
 * row's text, or with the name of each selected place, and closes the screen.
 */
package syletra.sknewmedia.original;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import syletra.sknewmedia.R;
import syletra.sknewmedia.adapter.OriginalPositionAdapter;
import syletra.sknewmedia.base.BaseNewActivity;
import syletra.sknewmedia.bean.BaiduAddressBean;
import syletra.sknewmedia.event.OriginalPostionEvent;
import syletra.sknewmedia.util.LocationUtil;
import syletra.sknewmedia.util.Utilities;
import syletra.sknewmedia.util.ValidateUtil;

public class ChoosePositionAct extends BaseNewActivity {
    @ViewInject(R.id.txtback)
    private TextView txttitle;
    @ViewInject(R.id.ivchoice)
    private ImageView ivchoice;
    @ViewInject(R.id.txtpostion)
    private TextView txtpostion;
    @ViewInject(R.id.mapView)
    private MapView mapView;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.rltop)
    private RelativeLayout rltop;
    /**
     * The adapter is created only when a location exists; the geocode callback below refreshes it.
     */
    private OriginalPositionAdapter originalPositionAdapter;
    private BaiduMap baiduMap;
    /**
     * 1 while the top row's check is shown, 0 when the user has untoggled it or tapped a row.
     */
    private int clickTag = 1;
    /**
     * Holds the place rows in adapter order, so an index here matches a row index in the adapter.
     */
    private List<BaiduAddressBean> listPosition = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_position);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location layer and the map are released with the screen.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
    }

    void initView() {
        txttitle.setText("选择位置");
        //调整地图高度
        ViewGroup.LayoutParams params = mapView.getLayoutParams();
        // Example: a 1920-pixel-high window gives a 480-pixel map.
        params.height = Utilities.getWindowsHeight(this) / 4;
        mapView.setLayoutParams(params);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // The location layer stays on until onDestroy turns it off.
        baiduMap.setMyLocationEnabled(true);
        // Before the first fix there is nothing to centre on or look around, so only the top row
        // is offered.
        if (LocationUtil.newInstance().getBdLocation() == null) {
            // Returning here also skips creating the adapter and the list and top-row listeners,
            // so the top check stays as the layout shows it.
            return;
        }
        //获取经纬度
        LatLng ll = new LatLng(LocationUtil.newInstance().getBdLocation().getLatitude(), LocationUtil.newInstance().getBdLocation().getLongitude());
        // The marker's accuracy circle uses the fix radius, and its direction is fixed at 100.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(LocationUtil.newInstance().getBdLocation().getRadius())
                .direction(100)
                .latitude(LocationUtil.newInstance().getBdLocation().getLatitude())
                .longitude(LocationUtil.newInstance().getBdLocation().getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(18).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        // The same status is applied immediately and then animated, at zoom 18 on the fix.
        baiduMap.setMapStatus(mMapStatusUpdate);
        baiduMap.animateMapStatus(mMapStatusUpdate);

        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(ChoosePositionAct.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                }
                Toast.makeText(ChoosePositionAct.this, "GeoCodeResult：" + result.getAddress(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(ChoosePositionAct.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                } else {
                    listPosition.clear();
                    if (result.getPoiList().size() != 0) {
                        for (PoiInfo info : result.getPoiList()) {
                            BaiduAddressBean addressBean = new BaiduAddressBean();
                            addressBean.setAddress(info.address);
                            addressBean.setName(info.name);
                            addressBean.setCity(info.city);
                            addressBean.setLat(info.location.latitude);
                            addressBean.setLng(info.location.longitude);
                            listPosition.add(addressBean);
                        }
                        if (!ValidateUtil.isEmpty(result.getAddress())) {
                            BaiduAddressBean addressBean = new BaiduAddressBean();
                            addressBean.setAddress(result.getAddress());
                            addressBean.setCity(result.getAddressDetail().city);
                            addressBean.setLat(result.getLocation().latitude);
                            addressBean.setLng(result.getLocation().longitude);
                            // The name is the street and the street number joined with no
                            // separator.
                            addressBean.setName(result.getAddressDetail().street + result.getAddressDetail().streetNumber);
                            listPosition.add(addressBean);
                        }
                        originalPositionAdapter.setData(listPosition);
                        originalPositionAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        // One request per screen opening; the answer arrives in onGetReverseGeoCodeResult above.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
        //显示列表位置
        originalPositionAdapter = new OriginalPositionAdapter(this);
        lv.setAdapter(originalPositionAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting clickTag to 0 makes the next top-row tap restore the check.
                ivchoice.setVisibility(View.INVISIBLE);
                clickTag = 0;
                originalPositionAdapter.updateItem(position);
            }
        });
        rltop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the check off leaves the row marks as they are. Turning it on calls
                // initHashMap and redraws the list.
                if (clickTag == 1) {
                    ivchoice.setVisibility(View.INVISIBLE);
                    clickTag = 0;
                } else {
                    ivchoice.setVisibility(View.VISIBLE);
                    clickTag = 1;
                    originalPositionAdapter.initHashMap();
                    originalPositionAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @OnClick({R.id.txtback, R.id.ivcomplete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtback:
                finish();
                break;
            case R.id.ivcomplete:
                processEnterBtn();
                // The screen closes whether or not any event was posted.
                finish();
                break;


        }

    }

    private void processEnterBtn() {
        // While the top check is visible, the top row's text wins: "不显示位置" is sent as an empty
        // string, and any other text is sent as is.
        if (ivchoice.getVisibility() == View.VISIBLE) {
            if (txtpostion.getText().equals("不显示位置")) {
                EventBus.getDefault().post(new OriginalPostionEvent(""));
            } else {
                EventBus.getDefault().post(new OriginalPostionEvent(txtpostion.getText().toString()));
            }
        } else {
            // Posts one event per selected row, so zero, one or several events may go out. Without
            // a location, listPosition is empty, so the loop never reaches the adapter, which was
            // never created.
            for (int i = 0; i < listPosition.size(); i++) {
                if (originalPositionAdapter.getIsSelected().get(i)) {
                    EventBus.getDefault().post(new OriginalPostionEvent(listPosition.get(i).getName()));
                }
            }
        }
    }
}
