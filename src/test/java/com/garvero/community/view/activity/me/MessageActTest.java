/*
 * Opens the messages screen and checks that it lists exactly three messages. It builds the first
 * row through the adapter to check two of its text fields.
 */
package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;
import com.garvero.community.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MessageActTest {

	@After
	public void close() {
		TestSupport.closeAll();
	}

	@Test
	public void showsItsThreeMessages() {
		MessageAct act = TestSupport.open(MessageAct.class, new Intent().putExtra("name", "张三"));
		ListView rows = (ListView) act.findViewById(R.id.personal_message_list);
		// The count is exact, so any change to the messages this screen shows breaks the test.
		assertEquals(3, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("如来", TestSupport.text(first, R.id.personal_message_text1));
		assertEquals("家里的空间空间看看看看",
				TestSupport.text(first, R.id.personal_message_text3));
	}
}
