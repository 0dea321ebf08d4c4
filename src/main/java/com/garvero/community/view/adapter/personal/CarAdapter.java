/*
 * Drives a shopping-cart list in which each row, a map of strings, shows an image, name, unit
 * price, quantity stepper, row total and a selection checkbox. The sum of the selected rows is
 * written to the TextView passed to the constructor. setData installs the rows and sizes the
 * per-row money array, and setList must supply the selection flags before any checkbox click,
 * since ImageListener and total() index both arrays by position. A stepper click updates the row's
 * text and map, then postData sends the new quantity to the server and, on failure, restores the
 * old quantity and redraws.
 */
package com.garvero.community.view.adapter.personal;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.garvero.community.R;
import com.garvero.community.security.MD5;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CarAdapter extends BaseAdapter {
	/**
	 * Holds whichever row was bound last; click handling does not use it but looks the holder up
	 * from the clicked view.
	 */
	private ViewHolder holder = null;
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private int selectIndex = -1;
	private ImageButton btnAllSelect;
	/**
	 * Selection flags per row, supplied through setList; total() reads one flag for each slot of
	 * doubleMoney, so this array must be at least as long.
	 */
	private boolean[] bl;
	/**
	 * Row totals copied from the row text when a checkbox is clicked; setData replaces it with a
	 * zero-filled array.
	 */
	private double[] doubleMoney;
	private int[] id;
	private int currentSelection = -1;
	boolean isCheck = false;
	double totalMoney = 0;
	private TextView total;
	private Context context;

	public CarAdapter(Context mainContext, TextView total) {
		this.context = mainContext;
		this.total = total;
		inflater = LayoutInflater.from(mainContext);
	}

	public void setData(List<Map<String, String>> list) {
		this.list = list;
		doubleMoney = new double[list.size()];
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(boolean[] b) {
		bl = b;
	}

	public boolean[] getFlages() {
		return bl;
	}

	/**
	 * Replaces the rows without resizing doubleMoney or calling notifyDataSetChanged, unlike
	 * setData.
	 */
	public void reSetList(List<Map<String, String>> b) {
		list = b;
	}

	public List<Map<String, String>> getList() {
		return list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.personal_car_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String singlePriceAll = list.get(position).get("price");
		// Drops the last two characters of the stored price for display, e.g. "12.00" becomes
		// "12." and the row shows "￥12.".
		String singlePrice = singlePriceAll.substring(0, singlePriceAll.length() - 2);
		// Row total is price times quantity as doubles, e.g. "12.00" and "2" give "24.0".
		String totalMoney = multiply(list.get(position).get("price"),
				list.get(position).get("quantity"));
		Picasso.with(context).load(list.get(position).get("imageUrl")).error(R.drawable.pic_default)
				.resize(150, 150).into(holder.imageView);
		holder.nameTxt.setText(list.get(position).get("name"));
		holder.priceTxt.setText("￥" + singlePrice);
		holder.totalCountTxt.setText("共" + list.get(position).get("quantity") + "件商品");
		// The watcher is detached before setText; otherwise, setting this row's quantity in a
		// recycled EditText would fire the previous row's watcher and overwrite that row's "text5"
		// entry.
		if (holder.quantityWatcher != null) {
			holder.quantityEdit.removeTextChangedListener(holder.quantityWatcher);
			holder.quantityWatcher = null;
		}
		holder.quantityEdit.setText(list.get(position).get("quantity"));
		holder.totalMoneyTxt.setText("￥" + totalMoney);
		if (Boolean.parseBoolean(list.get(position).get("isCheck"))) {
			holder.checkBtn.setBackgroundResource(R.drawable.personal_car_checked);
		} else {
			holder.checkBtn.setBackgroundResource(R.drawable.read_button_check_select_normal);
		}
		// The minus button shows the personal_car_less background below 2 and the _visited one
		// otherwise.
		if (Integer.parseInt(holder.quantityEdit.getText().toString()) < 2) {
			holder.subBtn.setBackgroundResource(R.drawable.personal_car_less);
		} else {
			holder.subBtn.setBackgroundResource(R.drawable.personal_car_less_visited);
		}
		holder.addBtn.setBackgroundResource(R.drawable.personal_car_plus_visited);
		// New listeners are created on every bind because each one captures the position it was
		// bound for.
		holder.subBtn.setOnClickListener(new ImageListener(position));
		holder.addBtn.setOnClickListener(new ImageListener(position));
		holder.quantityEdit.setOnClickListener(new ImageListener(position));
		holder.checkBtn.setOnClickListener(new ImageListener(position));
		return convertView;
	}

	// 得到ViewHolder对象
	public ViewHolder getViewHolder(View v) {
		if (v.getTag() == null) {
			return getViewHolder((View) v.getParent());
		}
		return (ViewHolder) v.getTag();
	}

	class ViewHolder {
		ImageView imageView;
		TextView nameTxt;
		TextView priceTxt;
		TextView totalCountTxt;
		TextView totalMoneyTxt;
		EditText quantityEdit;
		ImageButton subBtn;
		ImageButton addBtn;
		CheckBox checkBtn;
		TextWatcher quantityWatcher;

		public ViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.personal_car_imageview);
			nameTxt = (TextView) view.findViewById(R.id.personal_car_text1);
			priceTxt = (TextView) view.findViewById(R.id.personal_car_text2);
			totalCountTxt = (TextView) view.findViewById(R.id.personal_car_count_goods);
			totalMoneyTxt = (TextView) view.findViewById(R.id.personal_car_singleTotalMoneyTxt);
			quantityEdit = (EditText) view.findViewById(R.id.personal_car_mid);
			subBtn = (ImageButton) view.findViewById(R.id.personal_car_subtract);
			addBtn = (ImageButton) view.findViewById(R.id.personal_car_plus);
			checkBtn = (CheckBox) view.findViewById(R.id.personal_car_check);
		}
	}

	class ImageListener implements View.OnClickListener {
		private int position;

		public ImageListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.personal_car_check:
				// Both branches copy the row total into doubleMoney, dropping the leading currency
				// sign from its text. Only the flag decides whether total() counts it, so
				// unchecking removes the row from the sum.
				if (bl[position]) {
					getViewHolder(v).checkBtn.setBackgroundResource(R.drawable.read_button_check_select_normal);
					isCheck = false;
					bl[position] = false;
					String singelTotalMoney = getViewHolder(v).totalMoneyTxt
							.getText().toString();
					double singleTotal = Double.parseDouble(singelTotalMoney
							.substring(1, singelTotalMoney.length()));
					doubleMoney[position] = singleTotal;
				} else {
					getViewHolder(v).checkBtn.setBackgroundResource(R.drawable.personal_car_checked);
					String checkedTotalMoney = getViewHolder(v).totalMoneyTxt.getText().toString();
					doubleMoney[position] = Double.parseDouble(checkedTotalMoney
							.substring(1, checkedTotalMoney.length()));
					isCheck = true;
					bl[position] = true;
				}
				// Appending an empty string shows the Double's default text, e.g. 36.0.
				total.setText(total() + "");
				break;
			case R.id.personal_car_subtract:
				int number;
				try {
					// Text that is not an integer ends the click with nothing changed.
					number = Integer.parseInt(getViewHolder(v).quantityEdit.getText().toString());
				} catch (NumberFormatException e) {
					break;
				}
				// The quantity never drops below 1 here; at 1 the click does nothing.
				if (number > 1) {
					number--;
					getViewHolder(v).quantityEdit.setText(number + "");
					getViewHolder(v).totalCountTxt.setText("共" + number + "件商品");
					// postData must run before the map is updated, because it reads the current
					// "quantity" as the value to restore on failure.
					postData(position, number);
					list.get(position).put("quantity", number + "");
					String priceAll = getViewHolder(v).priceTxt.getText().toString();
					// Strips the currency sign and the trailing character from the shown price,
					// e.g. "￥12." yields "12", which times 3 gives "36.0".
					String unitPrice = priceAll.substring(1, priceAll.length() - 1);
					String totalMoney = multiply(number + "", unitPrice);
					getViewHolder(v).totalMoneyTxt.setText("￥" + totalMoney);
					if (number == 1) {
						getViewHolder(v).subBtn.setBackgroundResource(R.drawable.personal_car_less);
					}
				}
				break;
			case R.id.personal_car_mid:
				getViewHolder(v).quantityEdit.requestFocus();
				getViewHolder(v).quantityEdit.setFocusable(true);
				ViewHolder midHolder = getViewHolder(v);
				if (midHolder.quantityWatcher != null) {
					midHolder.quantityEdit.removeTextChangedListener(midHolder.quantityWatcher);
				}
				// Each click on the field replaces any earlier watcher, so only one copies edits
				// into the row's "text5" entry; typing does not change "quantity".
				midHolder.quantityWatcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						list.get(position).put("text5", s.toString());
					}
				};
				midHolder.quantityEdit.addTextChangedListener(midHolder.quantityWatcher);
				break;
			case R.id.personal_car_plus:
				int number1;
				try {
					number1 = Integer.parseInt(getViewHolder(v).quantityEdit.getText().toString());
				} catch (NumberFormatException e) {
					break;
				}
				// Plus has no upper limit, and any result of 2 or more switches the minus button
				// to its _visited background.
				number1++;
				if (number1 > 1) {
					getViewHolder(v).subBtn.setBackgroundResource(R.drawable.personal_car_less_visited);
				}
				getViewHolder(v).quantityEdit.setText(number1 + "");
				getViewHolder(v).totalCountTxt.setText("共" + number1 + "件商品");
				postData(position, number1);
				list.get(position).put("quantity", number1 + "");
				String priceAll = getViewHolder(v).priceTxt.getText().toString();
				String unitPrice = priceAll.substring(1, priceAll.length() - 1);
				String totalMoney = multiply(number1 + "", unitPrice);
				getViewHolder(v).totalMoneyTxt.setText("￥" + totalMoney);
				break;
			default:
				break;
			}
		}
	}

	private void postData(final int position, int number) {
		// Read before the caller updates the map, so a failed request can restore the quantity the
		// row had before the click.
		final String previousQuantity = list.get(position).get("quantity");
		RequestParams params = new RequestParams();
		params.put("cartItemId", list.get(position).get("carId"));
		params.put("quantity", number);
		params.put("sign", MD5.MD5Encode("APP_SIGN_KEY"));
		String url = "http://gs.example:8090/client/member/updateCartItem.action";
		AsyncHttpClient client = new AsyncHttpClient();
		// Ten-second timeout, in milliseconds.
		client.setTimeout(10000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] response) {
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] data, Throwable arg3) {
				// Failure rolls back the map and redraws, and the redraw recomputes the row total
				// from the restored quantity. Success changes nothing because the row already
				// shows the new value.
				list.get(position).put("quantity", previousQuantity);
				CarAdapter.this.notifyDataSetChanged();
			}

		});
	}

	/**
	 * 计算总金额
	 */
	private Double total() {
		Double db = 0.0;
		// Adds doubleMoney entries whose flag is set; with no rows it returns 0.0.
		for (int i = 0; i < doubleMoney.length; i++) {
			if (bl[i]) {
				db += doubleMoney[i];
			} else {
				continue;
			}
		}
		return db;
	}

	/**
	 * Both arguments must parse as numbers; otherwise, NumberFormatException reaches the caller.
	 */
	private String multiply(String quantity, String unitPrice) {
		Double number1 = Double.parseDouble(quantity);
		Double number2 = Double.parseDouble(unitPrice);
		Double product = number1 * number2;
		return product + "";
	}

}
