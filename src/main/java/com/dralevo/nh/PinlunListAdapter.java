/*
 * Binds a list of string maps, one per comment row, into reused list-item views, hiding or showing
 * the image, play overlay, reply button, text and title according to the row's "dtype", "dtitle"
 * and "ed" values. Images load through SyncImageLoader, and the callback decodes the cached file
 * as a paused gif for types "0" and "3" or as a plain drawable otherwise. Each clickable icon is
 * tagged with its row position, and its handler uses that tag to read and update the shared
 * mModels list. Handlers then update the visible row through the ListView, report votes through
 * PinlunFind, copy files, open sharing, or delete from mi_soucang and reload.
 */
package com.dralevo.nh;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PinlunListAdapter extends BaseAdapter {

        /**
         * Backing rows keyed by field name; every handler below indexes it by the integer position
         * stored in a view tag, so positions must stay in step with this list.
         */
        private List<HashMap<String, String>> mModels = new ArrayList<HashMap<String, String>>();
        private LayoutInflater mInflater;
        /**
         * Used by the vote handlers to find the clicked row's view again via its position tag.
         */
        private ListView mListView=null;
        private Context mtx;
        private ShareInterface m_shareService;
        private SyncImageLoader mSyncImageLoader = null;
        
        public PinlunListAdapter(Context context,ListView lis,ShareInterface shareService) {
                mInflater = LayoutInflater.from(context);
                mListView = lis;
                mtx = context;
                m_shareService = shareService;
        	mSyncImageLoader = new SyncImageLoader(mtx);
        }

        /**
         * Stores the caller's list itself rather than a copy, so clean(), addBook() and the delete
         * handler change that same list.
         */
        public void addBooks(List<HashMap<String, String>> books) {
                mModels = books;
        }

        public void addBook(HashMap<String, String> book) {
                mModels.add(book);
        }
        public void  clean() {
    		mModels.clear();
    	}
        @Override
        public int getCount() {
                return mModels.size();
        }

        @Override
        public Object getItem(int position) {
                // Positions at or past the end give null instead of throwing; negative positions
                // are not checked here.
                if (position >= getCount())
                        return null;
                return mModels.get(position);
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.pinlun_list_item,null);
                }
                final HashMap<String, String> model = mModels.get(position);
                // The row's tag is its position, which lets the vote handlers locate this row with
                // findViewWithTag.
                convertView.setTag(position);
                final String dimg = model.get("dpath");
                final String dtype = model.get("dtype");
                final ImageView lg = (ImageView) convertView.findViewById(R.id.pinlun_lg);
                final GifImageView iv = (GifImageView) convertView.findViewById(R.id.pinlun_img_text_id);
                // Type "4" rows are text only: image and overlay are hidden here, the reply button
                // is hidden below, and "dcnt" is shown as the body.
                if("4".equals(dtype)){
                    lg.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                }
                else{
                    lg.setVisibility(View.VISIBLE);
                    iv.setVisibility(View.VISIBLE);
                    // The path tag lets the load callback tell whether this view still wants the
                    // image that just arrived.
                    iv.setTag(dimg);
                    
                    mSyncImageLoader.loadImage(iv, dimg,dtype,new SyncImageLoader.OnImageLoadListener() {
                            @Override
                            public void onImageLoad(GifImageView view,final String type,final String url) {
                                // ignore results for a view that has since been recycled for another image
                                String p = view.getTag().toString();
                                if(p!=null&&!"".equals(p)&&p.equals(url)){
                                    // The cached copy is read from ImageLoader.getGifFilePath,
                                    // with a file name taken from ImageLoader.getname for the
                                    // url.
                                    String ph = ImageLoader.getGifFilePath(mtx)+"/" + ImageLoader.getname(url);
                                    if("0".equals(type)||"3".equals(type)){
                                        try {
                                            GifDrawable gifFromPath = new GifDrawable( ph );
                                            view.setImageDrawable( gifFromPath );
                                            // Stopping right after setting shows the first frame
                                            // paused, and the visible overlay set below acts as
                                            // the play marker until tapped.
                                            gifFromPath.stop();
                                        }
                                        catch(Exception ex){
                                            // no stale picture from a recycled row
                                            view.setImageDrawable(null);
                                        }
                                    }else{
                                        try{
                                            // Every type other than "0" and "3" is decoded as a
                                            // still image from the same cached path.
                                            Drawable d = Drawable.createFromPath(ph);
                                            view.setImageDrawable(d);
                                        }catch(Exception ex){

                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(GifImageView view) {

                            }
                    });
                }
                
                final View dd = convertView.findViewById(R.id.pinlun_img_text_idd);
                // Only gif types get the tap toggle; for other types the overlay is hidden and any
                // listener set on a recycled view earlier is left as it was.
                if("0".equals(dtype)||"3".equals(dtype)){
                    lg.setVisibility(View.VISIBLE);
                    // tapping toggles gif playback and the play overlay
                    dd.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {

                                try {
                                        // The lookups search inside the tapped view, so the image
                                        // and overlay must be its descendants; a missing view or a
                                        // non-gif drawable ends in the empty catch.
                                        GifImageView iv = (GifImageView) view.findViewById(R.id.pinlun_img_text_id);
                                        View g = view.findViewById(R.id.pinlun_lg);
                                        GifDrawable d = (GifDrawable) iv.getDrawable();
                                        if (d.isRunning()) {
                                                d.stop();
                                                g.setVisibility(View.VISIBLE);
                                        } else {
                                                d.start();
                                                g.setVisibility(View.GONE);
                                        }
                                } catch (Exception e) {
                                }
                        }
                    });
                }else{
                    lg.setVisibility(View.GONE);
                }
                
                ClickIcon ding = (ClickIcon)convertView.findViewById(R.id.pinlun_bottom_ding_ly);
                TextView tding = (TextView) ding.findViewById(R.id.pinlun_ding_id);
                tding.setText(model.get("dding"));
                ding.setTag(position);
                ding.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                      // The tag is read back as text and parsed to recover the position set on
                      // this icon.
                      HashMap<String, String> m = mModels.get(Integer.parseInt("" + v.getTag()));  
                      String ding = m.get("dding");
                      // Counts are kept as strings; "12" becomes 13 and is stored back as "13". A
                      // missing or non-numeric count makes parseInt throw.
                      int d = Integer.parseInt(ding) +1;
                      m.put("dding", "" + d);
                      // Finds the row whose tag equals this position and updates its label
                      // directly, so the list doesn't need a full refresh.
                      TextView tding = (TextView)mListView.findViewWithTag(v.getTag()).findViewById(R.id.pinlun_ding_id);
                      tding.setText(""+d);
                      PinlunFind f = new PinlunFind();
                      // The same call reports both vote kinds, told apart by the "ding" or "cai"
                      // argument.
                      f.upHuifuDing(m.get("did"), "ding", mtx);
                    }
                });    
                ClickIcon cai = (ClickIcon)convertView.findViewById(R.id.pinlun_bottom_cai_ly);
                TextView tcai = (TextView) cai.findViewById(R.id.pinlun_cai_id);
                tcai.setText(model.get("dcai"));
                cai.setTag(position);
                cai.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                      HashMap<String, String> m = mModels.get(Integer.parseInt("" + v.getTag()));  
                      String cai = m.get("dcai");
                      // Mirrors the ding handler, for the "dcai" count.
                      int d = Integer.parseInt(cai) +1;
                      m.put("dcai", "" + d);
                      TextView tcai = (TextView)mListView.findViewWithTag(v.getTag()).findViewById(R.id.pinlun_cai_id);
                      tcai.setText(""+d);
                      PinlunFind f = new PinlunFind();
                      f.upHuifuDing(m.get("did"), "cai", mtx);
                    }
                });    
                ClickIcon huifu = (ClickIcon)convertView.findViewById(R.id.pinlun_bottom_huifu_ly);
                huifu.setTag(position);
                // The reply button and l4 share visibility, both hidden for text-only rows.
                View l4 = convertView.findViewById(R.id.l4);
                if("4".equals(dtype)){
                	huifu.setVisibility(View.GONE);
                	l4.setVisibility(View.GONE);
                }
                else{
                	huifu.setVisibility(View.VISIBLE);
                	l4.setVisibility(View.VISIBLE);
                	huifu.setOnClickListener(new View.OnClickListener() {


						@Override
						public void onClick(View v) {
							String  dpath = mModels.get(Integer.parseInt("" + v.getTag())).get("dpath");
							// Copies the file at the row's "dpath"; the toast appears only when
							// copyFile reports success.
							if (new ImageLoader().copyFile(dpath, mtx))
                   	        Toast.makeText(mtx, "下载成功，文件放在 neihan/download 文件夹下",Toast.LENGTH_SHORT).show();	
						}

                	});
                }
                ClickIcon fenxiang = (ClickIcon)convertView.findViewById(R.id.pinlun_bottom_fenxiang_ly);
                fenxiang.setTag(position);
                fenxiang.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
		        String  id = mModels.get(Integer.parseInt("" + v.getTag())).get("did");
				// Sharing is handed to the service given at construction, keyed by the row's
				// "did".
				m_shareService.show(id);
			}
 
                });   
                
                ClickIcon del = (ClickIcon)convertView.findViewById(R.id.delete);	
                del.setTag(position);
                del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String id = mModels.get(Integer.parseInt("" + v.getTag())).get("did");
						
			            // sqlEscapeString quotes the id, so the value is matched as a string
			            // literal.
			            String sql = "delete from mi_soucang where id="+DatabaseUtils.sqlEscapeString(id);
			            
			            DBManager_soucang db = new  DBManager_soucang(mtx); 
			            db.exesql(sql); 
			            // The reload query orders by id descending, so the newest entries come
			            // first.
			            sql = "select * from mi_soucang  order by id desc ";
			            db = new DBManager_soucang(mtx);
			            // After the delete, the list is refilled in place from mi_soucang, newest id
			            // first, so the screen holding it keeps the same rows. Every reloaded row is
			            // marked "ed" so its delete button stays visible.
			            mModels.clear();
			            mModels.addAll(db.query_list(sql));
			            for (HashMap<String, String> m:mModels){
			            	m.put("ed", "1");
			            }
			            notifyDataSetChanged();	
					}

                });                                             
                // Only rows whose "ed" is "1" show the delete button; the delete handler sets it
                // on every row it reloads.
                String ed = model.get("ed");
                if(     "1".equals(ed))
                	del.setVisibility(View.VISIBLE);
                else
                	del.setVisibility(View.GONE);
                
                View ly = convertView.findViewById(R.id.pinlun_top_ly);
            	TextView title = (TextView) convertView.findViewById(R.id.pinlun_top_title_id);
                View l = convertView.findViewById(R.id.pinlun_top_line);
            	String dtitle = model.get("dtitle");
            	// The title bar and its divider line appear only when "dtitle" is non-null and
            	// non-empty.
            	if(dtitle !=null && !"".equals(dtitle)){
            		ly.setVisibility(View.VISIBLE);
            		l.setVisibility(View.VISIBLE);
            		title.setText(dtitle);
            	}else{
            		ly.setVisibility(View.GONE);
            		l.setVisibility(View.GONE);
            	}
                
                TextView cnt = (TextView) convertView.findViewById(R.id.pinlun_cnt_text_id);
                // The text body is shown only for type "4"; image rows hide it.
                if("4".equals(dtype)){
                	cnt.setVisibility(View.VISIBLE);
                	cnt.setText(model.get("dcnt"));
                }
                else{
                	cnt.setVisibility(View.GONE);
                }
                return convertView;
        }
}
