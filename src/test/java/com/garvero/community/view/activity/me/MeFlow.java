package com.garvero.community.view.activity.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.Header;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSON;
import com.garvero.community.R;
import com.garvero.community.TestSupport;
import com.garvero.community.jsondao.GoodsDetail;
import com.garvero.community.jsondao.Product;
import com.garvero.community.jsondao.SubmitOrderByPw;
import com.garvero.community.net.HttpPortConTool;
import com.garvero.community.security.DES3;

/**
 * Helpers of the account screens' tests (the screens themselves are opened with TestSupport): footers and badges as
 * the screens show them, an SMS check, and orders, favourites and history made as the app's other screens make them.
 */
public final class MeFlow {

	private MeFlow() {
	}

	/**
	 * Fills in the phone of a "get an SMS code" form (forgotten login or pay password), asks for the code, enters the
	 * one the stand-in sends and confirms; returns the screen the form opens next.
	 */
	public static <T extends Activity> T verifyBySms(Activity form, String phone, Class<T> next) {
		String before = TestSupport.smsCode(phone);
		TestSupport.type(form, R.id.personal_forget_phones, phone);
		TestSupport.click(form, R.id.personal_forget_getVerifyCodeBtn);
		TestSupport.waitFor("SMS code", 20000, () -> !TestSupport.smsCode(phone).equals(before));
		TestSupport.type(form, R.id.personal_forget_verify, TestSupport.smsCode(phone));
		TestSupport.click(form, R.id.personal_forget_surebtn);
		return TestSupport.awaitNext(form, next);
	}

	/** True when one of the list's footers (the app's "all loaded" or "nothing here" lines) has the text. */
	public static boolean footer(ListView list, String text) {
		for (View f : shadowOf(list).getFooterViews()) {
			if (f.findViewById(R.id.footer_error_info_txt) != null
					&& text.contentEquals(((TextView) f.findViewById(R.id.footer_error_info_txt)).getText())) {
				return true;
			}
			if (f instanceof ViewGroup && ((ViewGroup) f).getChildAt(0) instanceof TextView
					&& text.contentEquals(((TextView) ((ViewGroup) f).getChildAt(0)).getText())) {
				return true;
			}
			if (f instanceof TextView && text.contentEquals(((TextView) f).getText())) {
				return true;
			}
		}
		return false;
	}

	/** True while the app's "please wait" dialog (or another) still shows. */
	public static boolean latestDialogShowing() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** The dialog shown last (the app's own confirmation dialogs). */
	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Places an order for one piece of a product as the order confirmation screen (SureAct) sends it: paid on delivery
	 * (payWay 2) or by member card with the pay password (payWay 3). Returns the stand-in's reply (its msg).
	 */
	public static int placeOrder(String memberId, String phone, int payWay, String payPassword, String productId) {
		SubmitOrderByPw order = new SubmitOrderByPw();
		order.setMemberId(memberId);
		order.setFirstName(DES3.desEncrypt("收货人", "YOUR_DES3_KEY"));
		order.setTelephone(DES3.desEncrypt(phone, "YOUR_DES3_KEY"));
		order.setAddress(DES3.desEncrypt("1单元101室", "YOUR_DES3_KEY"));
		order.setPaymentMethod(payWay);
		if (payPassword != null) {
			order.setPassword(DES3.desEncrypt(payPassword, "YOUR_DES3_KEY"));
		}
		Product p = new Product();
		p.setId(productId);
		p.setQuantity("1");
		List<Product> products = new ArrayList<Product>();
		products.add(p);
		order.setProducts(products);
		AtomicReference<String> reply = new AtomicReference<String>();
		HttpPortConTool tool = new HttpPortConTool();
		tool.setOnSubmitOrderByPListener(new HttpPortConTool.OnSubmitOrderByPListener() {
			@Override
			public void onSOrderByPSuccess(int rcode, Header[] headers, byte[] body) {
				reply.set(new String(body, StandardCharsets.UTF_8));
			}

			@Override
			public void onSOrderByPFailure(int rcode, Header[] headers, byte[] body, Throwable error) {
				reply.set("failed: " + error);
			}
		});
		tool.postSubmitOrderByPw(JSON.toJSONString(order));
		TestSupport.waitFor("the order", 20000, () -> reply.get() != null);
		return JSON.parseObject(reply.get()).getIntValue("msg");
	}

	/** The counter badge the app put over a view, or null when none shows. */
	public static String badge(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View v = parent.getChildAt(i);
			if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
				return ((TextView) v).getText().toString();
			}
		}
		return null;
	}

	/** Adds the products to the member's favourites, as the goods detail screen's favourite button does. */
	public static void collect(String memberId, String... productIds) {
		AtomicInteger done = new AtomicInteger();
		HttpPortConTool tool = new HttpPortConTool();
		tool.setOnAddCollectionListener(new HttpPortConTool.OnAddCollectionListener() {
			@Override
			public void onACollectionSuccess(int statusCode, Header[] headers, byte[] response) {
				done.incrementAndGet();
			}

			@Override
			public void onACollectionFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
				throw new AssertionError("favourite not added", error);
			}
		});
		for (String id : productIds) {
			// one at a time: the newest favourite comes first
			int n = done.get();
			tool.postAddMyCollection(memberId, id, null, null);
			TestSupport.waitFor("favourite " + id, 20000, () -> done.get() > n);
		}
	}

	/** Opens the products' details for the member, as the goods detail screen loads them (they join the history). */
	public static void browse(String memberId, String... productIds) {
		AtomicInteger done = new AtomicInteger();
		HttpPortConTool tool = new HttpPortConTool();
		tool.setOnGoodsDetailListener(new HttpPortConTool.OnGoodsDetailListener() {
			@Override
			public void onGDetailSuccess(GoodsDetail goodsDetail) {
				done.incrementAndGet();
			}

			@Override
			public void onGDetailFailure(int rcode, Header[] headers, byte[] body, Throwable error) {
				throw new AssertionError("goods detail not loaded", error);
			}
		});
		for (String id : productIds) {
			// one at a time: the history keeps the order they were seen in
			int n = done.get();
			tool.getGoodsDetail(id, memberId, null);
			TestSupport.waitFor("goods " + id, 20000, () -> done.get() > n);
		}
	}
}
