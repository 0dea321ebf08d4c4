package com.garvero.community;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

/** Helpers of the shopping tests: goods details, the cart as the app shows it and as the backend stand-in keeps it. */
public final class ShopSupport {

	private ShopSupport() {
	}

	/** Opens the detail of the goods, as a goods list or a push opens it, and waits until it shows its name. */
	public static ParticularsActUpdate detail(String id) {
		ParticularsActUpdate act = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
				ParticularsActUpdate.class).putExtra("id", id));
		String name = TestSupport.backend("market/getGoodsDetail.action?productId=" + id).getJSONObject("data")
				.getString("name");
		TestSupport.waitFor("detail of " + id, 20000,
				() -> TestSupport.shows(act.getWindow().getDecorView(), name));
		return act;
	}

	/** Adds goods to the seeded member's cart from their detail, as many as the "+" button makes. */
	public static void addToCart(String id, int count) {
		BigDecimal before = inCart(id);
		ParticularsActUpdate detail = detail(id);
		for (int i = 1; i < count; i++) {
			detail.findViewById(R.id.buttonAdd).performClick();
		}
		detail.findViewById(R.id.supermarket_particulars_joinCar).performClick();
		TestSupport.waitFor(count + " more in the cart", 20000,
				() -> inCart(id).compareTo(before.add(new BigDecimal(count))) == 0);
	}

	/** The shown cart row (cart tab or cart screen) of the goods with this name, or null. */
	public static View cartRow(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			TextView text = (TextView) child.findViewById(R.id.personal_car_text1);
			if (text != null && name.contentEquals(text.getText())) {
				return child;
			}
		}
		return null;
	}

	/** Taps the shown cart row of the goods with this name (it is selected for checkout). */
	public static void tapCartRow(ListView list, String name) {
		View row = cartRow(list, name);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The seeded member's cart item of the goods on the stand-in, or null. */
	public static JSONObject cartItem(String productId) {
		JSONArray items = TestSupport.backend("member/getCartList.action?memberId=1&page=1&rows=999")
				.getJSONArray("list");
		for (int i = 0; i < items.size(); i++) {
			if (items.getJSONObject(i).getJSONObject("product").getString("id").equals(productId)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** How many of the goods the seeded member's cart holds on the stand-in. */
	public static BigDecimal inCart(String productId) {
		JSONObject item = cartItem(productId);
		return item == null ? BigDecimal.ZERO : item.getBigDecimal("quantity");
	}
}
