/*
 * Checks that goods pushed in a chat reach PushGoodsListActivity and show there. The test builds a
 * push payload from the backend's product details and runs it through ParseJson.parseProducts as
 * the chat would. It passes the resulting list as the "pushList" extra, reads each row's texts,
 * and follows a row's click into ParticularsActUpdate. The product helper copies every detail
 * field and adds only the pushed count, so prices come from the backend while quantities come from
 * the test.
 */
package com.garvero.community.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.Serializable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.entity.GoodsList;
import com.garvero.community.json.ParseJson;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

@RunWith(RobolectricTestRunner.class)
public class PushGoodsListActivityTest {

	/**
	 * The goods a housekeeper pushed in the chat, as the chat parses them, list with their prices and quantities;
	 * a row opens the detail of its goods.
	 */
	@Test
	public void pushedGoodsOpenTheirDetail() {
		TestSupport.login(TestSupport.PHONE, TestSupport.PASSWORD);
		JSONArray products = new JSONArray();
		products.add(pushed("101", "1.5"));
		products.add(pushed("109", "2"));
		// Element 2 of the parser's result holds the goods list; the cast is unchecked, so a
		// change in that array's layout shows up only at run time.
		@SuppressWarnings("unchecked")
		List<GoodsList> goods = (List<GoodsList>) ParseJson.parseProducts(
				new JSONObject().fluentPut("pushId", "p1").fluentPut("products", products).toJSONString())[2];
		PushGoodsListActivity act = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
				PushGoodsListActivity.class).putExtra("pushList", (Serializable) goods));
		ListView list = (ListView) act.findViewById(R.id.listview);
		assertTrue(TestSupport.shows(act.getWindow().getDecorView(), "推送列表"));
		// Two products in the payload give exactly two rows, in payload order.
		assertEquals(2, list.getChildCount());
		View apple = list.getChildAt(0), rice = list.getChildAt(1);
		assertEquals("红富士苹果", TestSupport.text(apple, R.id.textTitle));
		assertEquals("￥12.80", TestSupport.text(apple, R.id.textPrice));
		assertEquals("原价:￥15.00", TestSupport.text(apple, R.id.textOldPrice));
		// The count string passes through as written: "1.5" shows as 数量1.5 and "2" as 数量2, with no
		// added decimals.
		assertEquals("数量1.5", TestSupport.text(apple, R.id.textNum));
		assertEquals("数量2", TestSupport.text(rice, R.id.textNum));

		rice.performClick();
		// Clicking the second row must start ParticularsActUpdate with that row's product id, 109.
		Intent detail = TestSupport.started(act, ParticularsActUpdate.class);
		assertEquals("109", detail.getStringExtra("id"));
		ParticularsActUpdate shown = TestSupport.open(detail);
		// The detail screen loads its goods after opening, so the test polls for up to 20000 ms
		// until the name appears.
		TestSupport.waitFor("the detail", 20000,
				() -> TestSupport.shows(shown.getWindow().getDecorView(), "东北大米 5kg"));
	}

	/** One product as a housekeeper's push carries it: the stand-in's goods, and the count pushed. */
	private static JSONObject pushed(String id, String count) {
		// Every field is read from the backend's detail for this product id; only count comes from
		// the caller.
		JSONObject g = TestSupport.backend("market/getGoodsDetail.action?productId=" + id).getJSONObject("data");
		return new JSONObject().fluentPut("id", id).fluentPut("name", g.getString("name"))
				.fluentPut("image", g.getString("image")).fluentPut("quantity", g.getIntValue("quantity"))
				.fluentPut("supportRadix", g.getString("supportRadix")).fluentPut("price", g.getString("price"))
				.fluentPut("oldPrice", g.getString("oldPrice")).fluentPut("weight", g.getString("weight"))
				.fluentPut("count", count);
	}
}
