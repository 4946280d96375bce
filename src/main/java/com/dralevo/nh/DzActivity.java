/*
 * Shows the stored mi_list rows of type 4 as a list that grows by ten rows each time it is
 * scrolled to the end, with tabs that switch to the sibling activities. Loading goes through
 * MyHandler: message 100 runs add, which queries the database and posts message 200, which hides
 * the spinner and hands rows to the adapter. The back key first closes the share panel, if it is
 * open, before it closes the screen.
 */
package com.dralevo.nh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DzActivity extends Activity {
	private MyHandler myhandler;
	private RelativeLayout share_ly;
	private TextView title;
	RelativeLayout btn_all;
	TextView  btn_all_txt;
	RelativeLayout btn_jh;
	TextView  btn_jh_txt;
	RelativeLayout btn_ask;
	TextView  btn_ask_txt;
	RelativeLayout btn_dz;
	TextView  btn_dz_txt;
	 /**
	  * Holds every row loaded so far, and its size sets the limit of the next query.
	  */
	 private List<HashMap<String, String>> rows=new ArrayList<HashMap<String, String>>();
	private ListView listView;
	private PinlunListAdapter adapter;
	View loading;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		 listView = (ListView) findViewById(R.id.main_pinlun_list);
		 share_ly = (RelativeLayout) findViewById(R.id.share_ly);
		adapter=new PinlunListAdapter(this, listView, new ShareService(share_ly,this));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(onScrollListener);
		loading=findViewById(R.id.main_loading);
		title=(TextView)findViewById(R.id.main_id_txt);
		  title.setText("内涵段子");
		   btn_all=(RelativeLayout)findViewById(R.id.main_pinlun_all);
		   btn_all_txt=(TextView)findViewById(R.id.main_pinlun_all_txt);
		   btn_jh=(RelativeLayout)findViewById(R.id.main_pinlun_jh);
		   btn_jh_txt=(TextView)findViewById(R.id.main_pinlun_jh_txt);
		   btn_ask=(RelativeLayout)findViewById(R.id.main_pinlun_ask);
		   btn_ask_txt=(TextView)findViewById(R.id.main_pinlun_ask_txt);
		   btn_dz=(RelativeLayout)findViewById(R.id.main_pinlun_dz);
		   btn_dz_txt=(TextView)findViewById(R.id.main_pinlun_dz_txt);
		  
		   // The current tab is highlighted and gets no click listener.
		   btn_dz_txt.setTextColor(Color.RED);
		   btn_dz.setBackgroundResource(R.drawable.main_tab_press);
		   
		   // Each tab starts its activity and finishes this one, so the tab screens replace one
		   // another rather than stack.
		   btn_all.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DzActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				}
			 });
			  btn_ask.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DzActivity.this,ScActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				}
			 });
			  btn_jh.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DzActivity.this,NhActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
				}
			 });
		// The handler is created on the main thread, so add and the adapter update run there.
		myhandler = new MyHandler();
		Message msg = new Message();
		msg.what = 100;
		myhandler.sendMessage(msg);
	}
	private void add(){
		loading.setVisibility(View.VISIBLE);
		int f=rows.size();
		// The limit rounds the row count down to a multiple of ten and adds ten: 0 rows give 10,
		// 10 give 20, and 7 give 10 again.
		int p=(f/10)+1;
		int lm=p*10;
	    String sql="select * from mi_list where " +
	    		" type='4' " +
	    		" order by id desc " +
	    		" limit "+lm;
		// rows is replaced by the whole result rather than appended to, because the query reloads
		// from the newest id each time.
		rows=new DBManager_list(DzActivity.this).query_list(sql);
		Message msg = new Message();
		msg.what = 200;
		// The update is posted 200 ms later, so the loading view stays visible for at least that
		// long.
		myhandler.sendMessageDelayed(msg, 200);
	}
	
	AbsListView.OnScrollListener onScrollListener =new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// More rows are loaded only when scrolling stops with the last item visible.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					add();
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flg=true;
		 // Only the first key-down of a back press is handled here; held-key repeats go to super.
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if(share_ly.getVisibility()==View.VISIBLE){
					 Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
					 share_ly.startAnimation(animation); 
					 share_ly.setVisibility(View.GONE);
					 // Returns false, and the activity stays open while only the panel closes.
					 flg=false;
				}else{
					finish();
					overridePendingTransition(R.anim.zoom_in_none, R.anim.zoom_out);
				}
		    }else{
		    	flg=super.onKeyDown(keyCode, event);
		    }
		return flg;
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				add();
				break;
			case 200:
				loading.setVisibility(View.GONE);
				// rows holds every row read so far, not only the new page.
				adapter.addBooks(rows);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	}
}
