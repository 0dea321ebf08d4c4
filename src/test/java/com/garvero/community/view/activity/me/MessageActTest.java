package com.garvero.community.view.activity.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garvero.community.R;

@RunWith(RobolectricTestRunner.class)
public class MessageActTest {

	@After
	public void close() {
		MeFlow.closeAll();
	}

	@Test
	public void showsItsThreeMessages() {
		MessageAct act = MeFlow.open(MessageAct.class, new Intent().putExtra("name", "张三"));
		ListView rows = (ListView) act.findViewById(R.id.personal_message_list);
		assertEquals(3, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("如来", ((TextView) first.findViewById(R.id.personal_message_text1)).getText().toString());
		assertEquals("家里的空间空间看看看看",
				((TextView) first.findViewById(R.id.personal_message_text3)).getText().toString());
	}
}
