/*
 * Reads supported regions and per-city operators from STBRegionService, then compares the
 * operators against what OperatorApi.getTvboxs fetches for the same city. result adapts any
 * STBRegionCallback into a return value by waiting on the main looper; its onFailure ends the test
 * with the code and message. Both operator lists are flattened to name:type:sp strings in their
 * given order, so the final equality also requires the same order.
 */
package com.ixvavik.rc.network;

import static com.ixvavik.rc.network.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixvavik.rc.model.City;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.model.Province;
import com.ixvavik.rc.network.interfaces.OperatorApi;
import com.ixvavik.rc.network.interfaces.STBRegionCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class STBRegionServiceTest {

    /**
     * The helper is generic over the answer type, so it serves both the province list and the
     * operator list. A null answer keeps await polling until its ten-second limit.
     */
    private static <T> T result(Consumer<STBRegionCallback<T>> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(new STBRegionCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void regionsAndOperatorsComeFromTheShippedDataAndMatchTheServer() throws Exception {
        Application app = ServerTestSupport.start();
        STBRegionService service = new STBRegionService(app);

        List<String> regions = new ArrayList<>();
        for (Province province : result(service::getAllSupportedRegions)) {
            for (City city : province.getCities()) {
                // Each city becomes a "province/city" string, so the expected string lists cities
                // under their province in the order the service returns them.
                regions.add(province.getProvinceName() + "/" + city.getName());
            }
        }
        assertEquals("[北京市/北京市, 广东省/广州市, 广东省/深圳市, 浙江省/宁波市, 浙江省/杭州市]", regions.toString());

        List<String> shipped = new ArrayList<>();
        List<Operator> operators = result(cb -> service.getOperatorsByLocation("浙江省", "杭州市", cb));
        for (Operator operator : operators) {
            shipped.add(operator.getName() + ":" + operator.getType() + ":" + operator.getSpid());
        }
        // The OperatorApi cache for this city is cleared first, so getTvboxs does not answer from
        // an entry kept earlier.
        OperatorApi.clearCache("浙江省", "杭州市");
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        OperatorApi.getTvboxs(app, "浙江省", "杭州市", new OperatorApi.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                answer.set(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        await(() -> answer.get() != null);
        List<String> served = new ArrayList<>();
        JSONArray rows = answer.get().getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // Rows use the key "sp" where Operator exposes getSpid; both are written in the same
            // name:type:sp form.
            served.add(row.getString("name") + ":" + row.getInt("type") + ":" + row.getString("sp"));
        }
        assertEquals("[华数电视:0:3301, 浙江电信IPTV:1:3302, 浙江移动魔百和:1:3303]", shipped.toString());
        // Equal lists mean the service's operators match the server's rows one for one, in the
        // same order.
        assertEquals(shipped, served);
        service.cleanup();
    }
}
