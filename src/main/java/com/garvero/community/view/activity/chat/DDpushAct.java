/*
 * Shows the detail screen for a push message. Through the static ddpushInstence, onCreate finishes
 * any earlier copy of this screen and onDestroy clears the reference, so at most one copy stays
 * open. A stored push type picks one of two paths. Type "1" shows stored text at once. Any other
 * type sends a request for the stored push id and builds the page from the reply: a top image,
 * then channel sections of product cards laid out two per row. Tapping the top image or a card
 * opens product details for that id, and the back button returns to the main tabs.
 */
package com.garvero.community.view.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garvero.community.R;
import com.garvero.community.base.BaseActivity;
import com.garvero.community.ddpush.Params;
import com.garvero.community.security.MD5;
import com.garvero.community.utils.ShowMessage;
import com.garvero.community.utils.Tools;
import com.garvero.community.view.activity.MainTabsUpdateAct;
import com.garvero.community.view.activity.supermarket.ParticularsActUpdate;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点点推送消息显示页面
 */
public class DDpushAct extends BaseActivity {

	/**
	 * Points to the live copy of this screen. Opening a new push replaces the old screen because
	 * onCreate finishes the copy this field still holds.
	 */
	public static Activity ddpushInstence;
	
	/**
	 * Holds the push data this screen reads: the type, the text content and the push id.
	 */
	private SharedPreferences account;
	
	private ImageButton back;
	
	private TextView text;
	private ImageView imageView;
	private ScrollView scroll;
	private LinearLayout layout;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Set only by a successful server reply in getData. Until then it is null, so tapping the top
	 * image does nothing.
	 */
	private String topProductId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_ddpush);

		// On the first launch the field is null; the empty catch swallows the resulting
		// NullPointerException so creation goes on.
		try {
			ddpushInstence.finish();
		} catch (Exception e) {
		}
		ddpushInstence=this;
		
		account=getSharedPreferences(Params.DEFAULT_PRE_NAME, MODE_PRIVATE);
		
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Empty or failing image URIs show pic_default, and loaded images are cached in memory and
		// on disk.
		options=new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0xFF000000))
		.showImageForEmptyUri(R.drawable.pic_default)
		.showImageOnFail(R.drawable.pic_default)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		// Must run before the type branch, because both branches use the views that init looks up.
		init();
		
		// A missing type defaults to "0", which takes the server-fetch branch.
		String type=account.getString(Params.TYPE, "0");
		// Type "1" is a plain text push: the stored content is shown as it is, with no network
		// request.
		if("1".equals(type)){
			scroll.setBackgroundResource(R.color.white);
			text.setVisibility(View.VISIBLE);
			text.setText(account.getString(Params.CONTENT, ""));
		}else{
			text.setVisibility(View.GONE);
			scroll.setBackgroundResource(R.color.fccc00);
			getData();
		}
		
	}
	
	private void init(){
		back=(ImageButton)findViewById(R.id.chat_ddpush_back);
		text=(TextView)findViewById(R.id.chat_ddpush_text);
		layout=(LinearLayout)findViewById(R.id.chat_ddpush_content);
		imageView=(ImageView)findViewById(R.id.chat_ddpush_image);
		scroll=(ScrollView)findViewById(R.id.chat_ddpush_scroll);
		
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against taps that come before getData has received a top product id.
				if(topProductId!=null){
					Intent intent=new Intent(DDpushAct.this,ParticularsActUpdate.class);
					intent.putExtra("id", topProductId);
					startActivity(intent);
				}
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the main tabs rather than simply going back, then closes this screen.
				Intent intent=new Intent(DDpushAct.this,MainTabsUpdateAct.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer copy sets ddpushInstence in its onCreate before this older copy is destroyed.
		// Clearing the field without this check would lose the newer copy's reference.
		if(ddpushInstence==this){
			ddpushInstence=null;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void createContentView(JSONArray msgListJson){
		// Each card image is a square two fifths of the window width, so two cards plus padding
		// fit across. On a 1080 px wide window, for example, each image is 432 px.
		int width=(Tools.getWinWidth(this)*2)/5;
		try {
			for(int i=0;i<msgListJson.length();i++){
				JSONObject msgObject=msgListJson.getJSONObject(i);
				String channel=msgObject.getString("channel");
				JSONArray productArray=msgObject.getJSONArray("product");

				TextView title=new TextView(this);
				title.setBackgroundResource(R.drawable.ddpush);
				title.setText(channel);
				title.setTextSize(15);
				title.setTextColor(getResources().getColor(R.color.white));
				title.setGravity(Gravity.CENTER);

				LinearLayout fatherLinear=new LinearLayout(this);
				fatherLinear.setOrientation(LinearLayout.VERTICAL);
				LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity=Gravity.CENTER_HORIZONTAL;
				params.bottomMargin=30;
				
				layout.addView(title);
				layout.addView(fatherLinear, params);
				// j walks productArray across all rows and goes up by one per card, apart from k
				// and m.
				int j=0;
				// two products per row
				for(int k=0;k<(productArray.length()/2)+(productArray.length()%2);k++){
					LinearLayout childLayout=new LinearLayout(this);
					childLayout.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams childParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					childParams.topMargin=30;
					fatherLinear.addView(childLayout, childParams);
					for(int m=0;m<2;m++){
						JSONObject productObject=productArray.getJSONObject(j);
						String name=productObject.getString("name");
						String imageUri=productObject.getString("image");
						String price=productObject.getString("price");
						String productId=productObject.getString("id");
						j++;
						
						LinearLayout contentLinear=new LinearLayout(this);
						contentLinear.setOrientation(LinearLayout.VERTICAL);
						contentLinear.setBackgroundColor(getResources().getColor(R.color.white));
						contentLinear.setPadding(30, 30, 30, 30);
						LayoutParams contentParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						contentParams.leftMargin=10;
						childLayout.addView(contentLinear, contentParams);
						
						LayoutParams imageParams=new LayoutParams(width, width);
						ImageView image=new ImageView(this);
						contentLinear.addView(image, imageParams);
						// The image field is a path appended to the image server base address.
						imageLoader.displayImage("http://api.example:8090/image"+imageUri, image, options);
						
						TextView nameText=new TextView(this);
						nameText.setSingleLine(true);
						nameText.setMaxEms(7);
						nameText.setText(name);
						nameText.setTextColor(getResources().getColor(R.color.c666666));
						contentLinear.addView(nameText);
						
						LinearLayout bookPriceLinear=new LinearLayout(this);
						bookPriceLinear.setOrientation(LinearLayout.HORIZONTAL);
						contentLinear.addView(bookPriceLinear);
						
						TextView ypriceSign=new TextView(this);
						ypriceSign.setText("￥");
						ypriceSign.setTextColor(getResources().getColor(R.color.price_red_color));
						bookPriceLinear.addView(ypriceSign);
						
						TextView priceText=new TextView(this);
						priceText.setText(price);
						priceText.setTextColor(getResources().getColor(R.color.price_red_color));
						bookPriceLinear.addView(priceText);
						
						// Each card gets its own listener that holds the id captured at build
						// time.
						contentLinear.setOnClickListener(new ProductListener(productId));
						// Stops a row once the last product is placed. With 5 products the third
						// row holds only index 4; j is then 5, and the break avoids reading a
						// sixth product, which would throw.
						if(productArray.length()==j){
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens product details for the one product id it was built with.
	 */
	class ProductListener implements OnClickListener{

		private String idString;
		
		public ProductListener(String id) {
			idString=id;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(DDpushAct.this,ParticularsActUpdate.class);
			intent.putExtra("id", idString);
			startActivity(intent);
		}
		
	}

	/**
	 * Sends an asynchronous GET with a 10 second timeout, carrying the stored push id and a sign
	 * made by MD5Encode of a fixed string. The screen is filled only from the success callback.
	 */
	private void getData(){
		RequestParams params=new RequestParams();
		params.put("pushId", account.getString(Params.PUSH_ID, ""));
		params.put("sign", MD5.MD5Encode("com.garvero.housekeeper"));
		String url="http://api.example:8090/client/member/getMessageDetail.action";
		AsyncHttpClient client=new AsyncHttpClient();
		client.setTimeout(10000);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject=new JSONObject(new String(responseBody));
					// ShowMessage.show maps the numeric msg code to text. Any text other than "成功"
					// (success) is shown as a toast, and no content is built.
					int msg=jsonObject.getInt("msg");
					String ms=ShowMessage.show(msg);
					if(!"成功".equals(ms)){
						Toast.makeText(DDpushAct.this, ms, Toast.LENGTH_LONG).show();
					}else{
						JSONObject json=jsonObject.getJSONObject("data").getJSONObject("body");
						String topImage=json.getString("topImage");
						// Setting this here is what turns on the top image's click.
						topProductId=json.getString("topProductId");
						imageLoader.displayImage("http://api.example:8090/image"+topImage, imageView, options);
						JSONArray msgListJson=json.getJSONArray("msgList");
						// An empty msgList leaves only the top image on the page.
						if(msgListJson!=null&&msgListJson.length()>0){
							createContentView(msgListJson);
						}
					}
				} catch (JSONException e) {
					// JSON errors are only logged under the tag "error". Anything shown before the
					// error stays visible.
					Log.e("error", e.getMessage());
				}
			}
					
			// Network failures and timeouts leave the page without content and show no message.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}
