/*
 * Lists the products of the classification codes passed in the launch intent and routes a tapped
 * product to its flow. open builds that intent; onCreate sets the header, binds an ArrayAdapter of
 * names to the list and starts getProducts, whose background task asks the server for the
 * logged-in customer's products. The products list and the adapter are filled in the same order,
 * so a list position indexes both. Withdrawal products open ExtractionActivity; all others go to
 * HisenceProductProcessController.
 */
package com.teltalio.customer.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.account.ExtractionActivity;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.hisence.HisenceProductProcessController;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The products of the classifications in "code" (comma-separated). A withdrawal product opens
 * the withdrawal screen; any other goes to the Hisense controller.
 */
public class ProductsActivity extends WeijinBaseActivity implements AdapterView.OnItemClickListener {

	/* the withdrawal classification */
	private static final String CLASSIFICATION_TIXIAN = "2";

	/**
	 * Kept parallel to adapter: the entry at position i is the product whose name is row i, which
	 * onItemClick relies on.
	 */
	private List<Product> products = new ArrayList<Product>();
	private ArrayAdapter<String> adapter;

	public static void open(String title, Context context, String code, String content) {
		Intent intent = new Intent(context, ProductsActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("code", code);
		intent.putExtra("content", content);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products);
		setLeft(R.drawable.icon_arrow_left);
		// After login only "code" and "content" are given.
		String title = getIntent().getStringExtra("title");
		// An empty title extra makes the content extra the header title.
		setCenter(StringUtil.isEmpty(title) ? getIntent().getStringExtra("content") : title);
		ListView list = (ListView) findViewById(R.id.products_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		getProducts(getIntent().getStringExtra("code"));
	}

	private void getProducts(final String code) {
		new CustomerAsyncTask(this) {
			Response res;

			@Override
			public void onPrepare() {
				setMessage("正在获取产品...");
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				try {
					res = getApi().getProducts(ProductsActivity.this,
							BaseApplication.getLoginUser().getCustomerID(), code);
				} catch (PayException e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				// Flag 0 shows the message, if there is one, and leaves the list empty.
				if (res.flag == 0) {
					showMsg(res.errorMsg);
					return;
				}
				// On success data is cast to a JSONArray; each element becomes a Product added to
				// both lists at the same index.
				JSONArray array = (JSONArray) res.data;
				for (int i = 0; i < array.length(); i++) {
					Product product = new Product(array.optJSONObject(i));
					products.add(product);
					adapter.add(product.getpName());
				}
			}
		}.excute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Product product = products.get(position);
		// The comparison runs on the constant, so an empty classification ID is simply treated as
		// not a withdrawal.
		if (CLASSIFICATION_TIXIAN.equals(product.getClassificationID())) {
			ExtractionActivity.open(this, product);
		} else {
			HisenceProductProcessController.process(this, product.getClassificationID(), product,
					null, null, null, null);
		}
	}
}
