/*
 * Covers a member's delivery addresses on the list screen AddressAct and on the add and edit
 * screen AddAddressAct, which the list opens for a result. Each test registers a new member in
 * 锦绣花园 and may set a location fix through LocationClient.setLocation before a screen is opened.
 * The checks cover the list rows and their default marker, the "addressConfig" and "config"
 * preferences, the addresses the backend keeps, and the result bundle returned when the list is
 * opened for picking. The @After hook clears the fix, so each test starts without one unless it
 * sets its own.
 */
package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import com.garvero.community.R;
import com.garvero.community.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AddressActTest {

	/**
	 * Closing every screen and clearing the location after each test keeps a fix from one test out
	 * of the next; the no-fix test expects the location failure text.
	 */
	@After
	public void close() {
		TestSupport.closeAll();
		LocationClient.setLocation(null);
	}

	@Test
	public void addressesAreAddedEditedMadeDefaultDeletedAndPicked() {
		// A new phone means a new member with no addresses, so the list is expected to start
		// empty.
		String phone = TestSupport.newPhone();
		TestSupport.register(phone, "王五", "abc12345", "锦绣花园");
		AddressAct list = TestSupport.open(AddressAct.class, new Intent().putExtra("name", "王五"));
		ListView rows = (ListView) list.findViewById(R.id.personal_address_list);
		// The loading dialog closing shows that the empty reply has arrived; only then is a count
		// of 0 meaningful.
		TestSupport.waitFor("the empty list", 20000, () -> !MeFlow.latestDialogShowing());
		assertEquals(0, rows.getAdapter().getCount());

		// The first address is added before any location is set and is not the default.
		add(list, "王五", phone, "1栋", "1单元101室", false);
		// The new-address screen locates the phone; the default address is kept with the located district.
		LocationClient.setLocation(new BDLocation(30.64, 104.05, "四川省", "成都市", "武侯区", "锦绣路"));
		// The second address is the default, so the default-address preferences below come from
		// it: province and region from the Chengdu fix, address from its detail text.
		add(list, "王小五", "13900000000", "2栋", "2单元202室", true);
		SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("addressConfig",
				Context.MODE_PRIVATE);
		assertEquals("四川省", kept.getString("province", null));
		assertEquals("武侯区", kept.getString("region", null));
		assertEquals("1001", kept.getString("apmId", null));
		assertEquals("2单元202室", kept.getString("address", null));
		// The list reloads asynchronously once the result comes back, so the count is polled.
		TestSupport.waitFor("two addresses", 20000, () -> rows.getAdapter().getCount() == 2);
		// The default one comes first, with its marker.
		assertEquals("成都市锦绣花园2栋2单元202室", rowText(rows, 0, R.id.personal_address_content));
		// The marker is VISIBLE on the default row only; on the other row it is GONE.
		assertEquals(View.VISIBLE, TestSupport.row(rows, 0).findViewById(R.id.personal_address_default).getVisibility());
		// Row text joins city, community, building and detail, for example 成都市 + 锦绣花园 + 1栋 +
		// 1单元101室.
		assertEquals("成都市锦绣花园1栋1单元101室", rowText(rows, 1, R.id.personal_address_content));
		assertEquals(View.GONE, TestSupport.row(rows, 1).findViewById(R.id.personal_address_default).getVisibility());

		// Edit the second: new text, made the default.
		shadowOf(rows).performItemClick(1);
		// Row 1 is the first address added, so the edit screen opens with the editing title, 王五
		// and 1栋.
		AddAddressAct edit = TestSupport.next(list, AddAddressAct.class);
		assertEquals("修改收货地址", TestSupport.text(edit, R.id.personal_addaddress_title));
		assertEquals("王五", TestSupport.text(edit, R.id.personal_add_address_name));
		assertEquals("1栋", TestSupport.text(edit, R.id.textDetailAddress));
		TestSupport.type(edit, R.id.personal_add_address_addEdit, "1单元102室");
		// Setting this address as the default should move it to row 0 after saving and take the
		// marker from the other row.
		edit.findViewById(R.id.personal_add_address_togBtn).performClick();
		TestSupport.click(edit, R.id.personal_add_address_save);
		TestSupport.awaitFinish(edit);
		// giveBack hands the finished edit screen's result to the list, as the system would when
		// the list comes back to the front.
		TestSupport.giveBack(list, edit);
		TestSupport.waitFor("the edited address first", 20000,
				() -> "成都市锦绣花园1栋1单元102室".equals(rowText(rows, 0, R.id.personal_address_content)));
		assertEquals(View.VISIBLE, TestSupport.row(rows, 0).findViewById(R.id.personal_address_default).getVisibility());
		assertEquals(View.GONE, TestSupport.row(rows, 1).findViewById(R.id.personal_address_default).getVisibility());

		// Delete the other one (long press, confirm).
		rows.getOnItemLongClickListener().onItemLongClick(rows, TestSupport.row(rows, 1), 1, 1);
		// A long press asks for confirmation; btnDetermine in that dialog confirms the delete.
		MeFlow.latestDialog().findViewById(R.id.btnDetermine).performClick();
		TestSupport.waitFor("one address", 20000, () -> rows.getAdapter().getCount() == 1);
		// A new list screen loads from the backend, so the checks below show that the edit and the
		// delete were stored, not only shown.
		AddressAct again = TestSupport.open(AddressAct.class, new Intent().putExtra("name", "王五"));
		ListView againRows = (ListView) again.findViewById(R.id.personal_address_list);
		TestSupport.waitFor("the stand-in's list", 20000, () -> !MeFlow.latestDialogShowing());
		assertEquals(1, againRows.getAdapter().getCount());
		assertEquals("成都市锦绣花园1栋1单元102室", rowText(againRows, 0, R.id.personal_address_content));

		// Picked for an order, as the order confirmation screen opens the list.
		AddressAct pick = TestSupport.open(AddressAct.class, new Intent().putExtra("from", "SureOrder"));
		// Opened with from=SureOrder, as the order confirmation screen opens it.
		ListView pickRows = (ListView) pick.findViewById(R.id.personal_address_list);
		TestSupport.waitFor("the list to pick from", 20000, () -> pickRows.getAdapter().getCount() == 1);
		shadowOf(pickRows).performItemClick(0);
		// In this mode a tap finishes the list with result code 100 instead of opening the editor.
		assertTrue(pick.isFinishing());
		assertEquals(100, shadowOf(pick).getResultCode());
		// The picked address comes back as a Bundle under "addressInfo", with the same joined
		// address text the row showed plus the detail text alone.
		Bundle picked = shadowOf(pick).getResultIntent().getBundleExtra("addressInfo");
		assertEquals("王五", picked.getString("addName"));
		assertEquals(phone, picked.getString("phone"));
		assertEquals("成都市锦绣花园1栋1单元102室", picked.getString("address"));
		assertEquals("1001", picked.getString("apmId"));
		assertEquals("1单元102室", picked.getString("detailAddress"));
	}

	/** With no location fix, the address is saved in another community of the city picked, in its building. */
	@Test
	public void withNoLocationFixAnotherCommunityOfThePickedCityIsSaved() {
		TestSupport.register(TestSupport.newPhone(), "王五", "abc12345", "锦绣花园");
		AddAddressAct add = TestSupport.open(AddAddressAct.class, new Intent().putExtra("from", "new"));
		// No fix is set in this test, so the screen shows the failure text and the city has to be
		// picked by hand.
		TestSupport.waitFor("no location fix", 20000,
				() -> "定位失败,请手动选择".equals(TestSupport.text(add, R.id.personal_add_address_cityInfo_txt)));
		TestSupport.pick(add.findViewById(R.id.personal_add_address_cityInfo), "成都市");
		View communities = add.findViewById(R.id.personal_add_address_building);
		communities.performClick();
		// Tapping the community field after a city is picked starts a request; the toast shows it
		// is pending before a community can be picked.
		TestSupport.awaitToast("正在请求中,请稍后...");
		TestSupport.pick(communities, "天府新城");
		assertEquals("天府新城", TestSupport.text(add, R.id.personal_add_address_building_text));
		// Picking a community loads its buildings; the dialog closing marks their arrival, which
		// is needed before A座 can be picked.
		TestSupport.waitFor("the community's buildings", 20000, () -> !MeFlow.latestDialogShowing());
		TestSupport.pick(add.findViewById(R.id.relativeDetailAddress), "A座");
		TestSupport.type(add, R.id.personal_add_address_name, "王五");
		TestSupport.type(add, R.id.personal_add_address_phones, "13900000000");
		TestSupport.type(add, R.id.personal_add_address_addEdit, "3单元301室");
		TestSupport.click(add, R.id.personal_add_address_save);
		TestSupport.awaitFinish(add);
		// Reads the saved address straight from the backend, page 1 of 10 rows, for the member id
		// kept in "config" at registration.
		JSONObject kept = TestSupport.backend("member/getAddressList.action?page=1&rows=10&memberId="
				+ TestSupport.prefs("config").getString("id", null)).getJSONArray("list").getJSONObject(0);
		// The saved address carries the community and building picked here, not the member's
		// registered community.
		assertEquals(1002, kept.getJSONObject("apartment").getIntValue("id"));
		assertEquals("100201", kept.getJSONObject("apartmentArea").getString("id"));
	}

	/** An address being edited keeps its city when the city list arrives, and lists that city's communities. */
	@Test
	public void anEditedAddressKeepsItsCity() {
		TestSupport.register(TestSupport.newPhone(), "王五", "abc12345", "锦绣花园");
		// With the Hangzhou fix the new-address screen shows 浙江省杭州市西湖区, so a community of that
		// city, 西湖人家, can be picked.
		LocationClient.setLocation(new BDLocation(30.27, 120.13, "浙江省", "杭州市", "西湖区", "文三路"));
		AddressAct list = TestSupport.open(AddressAct.class, new Intent().putExtra("name", "王五"));
		ListView rows = (ListView) list.findViewById(R.id.personal_address_list);
		TestSupport.click(list, R.id.personal_address_new);
		AddAddressAct add = TestSupport.next(list, AddAddressAct.class);
		TestSupport.waitFor("the located city", 20000,
				() -> "浙江省杭州市西湖区".equals(TestSupport.text(add, R.id.personal_add_address_cityInfo_txt)));
		TestSupport.pick(add.findViewById(R.id.personal_add_address_building), "西湖人家");
		TestSupport.waitFor("the community's buildings", 20000, () -> !MeFlow.latestDialogShowing());
		TestSupport.pick(add.findViewById(R.id.relativeDetailAddress), "1幢");
		TestSupport.type(add, R.id.personal_add_address_name, "王五");
		TestSupport.type(add, R.id.personal_add_address_phones, "13900000000");
		TestSupport.type(add, R.id.personal_add_address_addEdit, "1单元301室");
		TestSupport.click(add, R.id.personal_add_address_save);
		TestSupport.awaitFinish(add);
		TestSupport.giveBack(list, add);
		TestSupport.waitFor("the address", 20000, () -> rows.getAdapter().getCount() == 1);

		// The saved address is reopened for editing; the check is that the city list, arriving
		// later, does not replace the address's own city.
		shadowOf(rows).performItemClick(0);
		AddAddressAct edit = TestSupport.next(list, AddAddressAct.class);
		// The city dialog opens once the city list has arrived.
		TestSupport.waitFor("the city list", 20000, () -> {
			// The click is repeated on each poll; the poll ends only once it shows a dialog that
			// has items, meaning the city list has arrived.
			edit.findViewById(R.id.personal_add_address_cityInfo).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && shadowOf(d).getItems() != null;
		});
		// The dialog is dismissed without a choice, so the city shown is the one kept from the
		// address, 杭州市.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertEquals("杭州市", TestSupport.text(edit, R.id.personal_add_address_cityInfo_txt));
		// Picking 西湖人家 again shows that the community list belongs to the kept city.
		TestSupport.pick(edit.findViewById(R.id.personal_add_address_building), "西湖人家");
	}

	@Test
	public void addressNeedsItsFieldsAndABuilding() {
		TestSupport.register(TestSupport.newPhone(), "王五", "abc12345", "锦绣花园");
		AddAddressAct add = TestSupport.open(AddAddressAct.class, new Intent().putExtra("from", "new"));
		// With every field empty, saving is refused with the input toast.
		TestSupport.click(add, R.id.personal_add_address_save);
		TestSupport.awaitToast("输入信息");
		TestSupport.type(add, R.id.personal_add_address_name, "王五");
		TestSupport.type(add, R.id.personal_add_address_phones, "13900000000");
		TestSupport.type(add, R.id.personal_add_address_addEdit, "1单元101室");
		// With the text fields filled but no building picked, saving is refused again, and the
		// screen stays open.
		TestSupport.click(add, R.id.personal_add_address_save);
		TestSupport.awaitToast("请选择小区楼栋!");
		assertTrue(!add.isFinishing());
	}

	/** Adds an address through the new-address screen the list opens. */
	private static void add(AddressAct list, String name, String phone, String building, String address,
			boolean isDefault) {
		// Each call opens a new add screen from the list and returns once its result has been
		// handed back to the list.
		TestSupport.click(list, R.id.personal_address_new);
		AddAddressAct add = TestSupport.next(list, AddAddressAct.class);
		assertEquals("新增收货地址", TestSupport.text(add, R.id.personal_addaddress_title));
		// A new address starts in the member's registered community, so only the building needs
		// picking.
		assertEquals("锦绣花园", TestSupport.text(add, R.id.personal_add_address_building_text));
		TestSupport.type(add, R.id.personal_add_address_name, name);
		TestSupport.type(add, R.id.personal_add_address_phones, phone);
		TestSupport.type(add, R.id.personal_add_address_addEdit, address);
		TestSupport.pick(add.findViewById(R.id.relativeDetailAddress), building);
		// The default toggle is tapped only for a default address; otherwise the address is saved
		// as non-default.
		if (isDefault) {
			add.findViewById(R.id.personal_add_address_togBtn).performClick();
		}
		TestSupport.click(add, R.id.personal_add_address_save);
		TestSupport.awaitFinish(add);
		TestSupport.giveBack(list, add);
	}

	/**
	 * Returns null while the row does not exist yet, so polls can call it before the list has
	 * loaded instead of failing.
	 */
	private static String rowText(ListView rows, int position, int id) {
		if (rows.getAdapter().getCount() <= position) {
			return null;
		}
		return TestSupport.text(TestSupport.row(rows, position), id);
	}
}
