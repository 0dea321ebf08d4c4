/*
 * Holds the views of one row found by the personal_car_* ids: an image, four text views, an
 * editable text field, subtract and plus image buttons, and a check box. The fields are
 * package-private, so adapters in this package fill and read them directly after one findViewById
 * pass per row.
 */
package com.garvero.community.view.adapter.personal;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvero.community.R;

public class ViewHolder {
        ImageView imageView;
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        /**
         * Declared as an EditText rather than a TextView, so the user can type into this field.
         */
        EditText textView5;
        ImageButton substract;
        ImageButton plus;
        CheckBox imageButton;

        /**
         * The passed view must contain every personal_car_* id; a missing id leaves that field
         * null, and the first call on it then throws.
         */
        public ViewHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(R.id.personal_car_imageview);
            textView1 = (TextView) convertView.findViewById(R.id.personal_car_text1);
            textView2 = (TextView) convertView.findViewById(R.id.personal_car_text2);
            textView3 = (TextView) convertView.findViewById(R.id.personal_car_count_goods);
            textView4 = (TextView) convertView.findViewById(R.id.personal_car_singleTotalMoneyTxt);
            textView5 = (EditText) convertView.findViewById(R.id.personal_car_mid);
            substract = (ImageButton) convertView.findViewById(R.id.personal_car_subtract);
            plus = (ImageButton) convertView.findViewById(R.id.personal_car_plus);
            imageButton = (CheckBox) convertView.findViewById(R.id.personal_car_check);
        }
    }
