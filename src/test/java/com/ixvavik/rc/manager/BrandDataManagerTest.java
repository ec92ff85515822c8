/*
 * Loads brand lists through BrandDataManager against the server started by
 * ServerTestSupport.start, then checks which brands and popular brands come back for a device
 * type. load turns the callback into a return value by waiting on the main looper. names reduces a
 * list to a sorted set of names, so the checks do not depend on list order. Each test clears the
 * cache for its type before loading, so its result does not come from an entry kept by an earlier
 * test.
 */
package com.ixvavik.rc.manager;

import static com.ixvavik.rc.network.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixvavik.rc.database.BrandEntity;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.network.ServerTestSupport;
import com.ixvavik.rc.network.interfaces.BrandListApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class BrandDataManagerTest {

    private static BrandDataManager.ProcessedBrandData load(Consumer<BrandDataManager.BrandDataCallback> call)
            throws InterruptedException {
        // This stays null until onSuccess runs; await polls for that and pumps the main looper in
        // between.
        AtomicReference<BrandDataManager.ProcessedBrandData> loaded = new AtomicReference<>();
        call.accept(new BrandDataManager.BrandDataCallback() {
            @Override
            public void onSuccess(BrandDataManager.ProcessedBrandData data) {
                loaded.set(data);
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        await(() -> loaded.get() != null);
        return loaded.get();
    }

    /**
     * Each element is cast to BrandEntity, so a list of any other type fails with
     * ClassCastException. The TreeSet sorts the names and drops duplicates, giving a string such
     * as "[TCL, 创维]".
     */
    private static String names(List<?> brands) {
        TreeSet<String> names = new TreeSet<>();
        for (Object brand : brands) {
            names.add(((BrandEntity) brand).getName());
        }
        return names.toString();
    }

    @Test
    public void shippedTvBrandsListWithThePopularOnesApart() throws Exception {
        BrandDataManager manager = BrandDataManager.getInstance(ServerTestSupport.start());
        BrandDataManager.clearCache("1");
        BrandDataManager.ProcessedBrandData tv = load(cb -> manager.loadBrands("1", cb));

        assertEquals("[TCL, 创维, 海信, 飞利浦]", names(tv.brands));
        assertEquals("[TCL, 创维, 海信]", names(tv.hotBrands));
    }

    @Test
    public void serverBrandsKeepOnlyPopularOnes() throws Exception {
        BrandDataManager manager = BrandDataManager.getInstance(ServerTestSupport.start());
        BrandDataManager.clearCache("15");
        // The BrandListApi cache for "15" is cleared as well, so neither layer answers from an
        // entry kept by another test.
        BrandListApi.clearCache("15");

        assertEquals("[布鲁雅尔, 飞利浦]", names(load(cb -> manager.loadBrands("15", cb)).brands));
    }

    @Test
    public void setTopBoxBrandsAreThoseOfTheOperator() throws Exception {
        BrandDataManager manager = BrandDataManager.getInstance(ServerTestSupport.start());
        BrandDataManager.clearCache("5");
        // This operator's type 1 and sp 3303 are the values STBRegionServiceTest reads for the
        // 浙江移动魔百和 row. Its popular set-top-box brands must be exactly the one with original id
        // 503.
        Operator mobile = new Operator("3303", "浙江移动魔百和", "浙江省", "杭州市", 1, "3303");
        BrandDataManager.ProcessedBrandData stb = load(cb -> manager.loadStbBrandData("5", mobile, cb));

        // Original brand ids are checked here rather than names, and they are kept in load order.
        List<Integer> ids = new ArrayList<>();
        for (Object brand : stb.hotBrands) {
            ids.add(((BrandEntity) brand).getOriginalBrandId());
        }
        assertEquals("[503]", ids.toString());
    }
}
