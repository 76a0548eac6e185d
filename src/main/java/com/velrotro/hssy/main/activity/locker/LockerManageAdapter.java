/*
 * Backs a list of Lock rows whose controls raise or drop a lock through one LockerCrtl controller,
 * unbind the lock from the user, open its parking record or fee screen, or link it to one of the
 * user's piles. Construction reads user_id from the "config" SPFile and only then builds the
 * controller, so initData must finish reading before initLockerManager runs. Every row click first
 * checks the stored login flag and sends a logged-out user to LoginActivity. The unbind and
 * pile-binding web calls share one loadingDialog field. On success they edit the shared items
 * list, redraw, and call updateHomeMode, which rewrites the local lock table and restarts
 * HomeModeService with the user's own home-mode locks.
 */
package com.velrotro.hssy.main.activity.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.adapter.listener.OnItemsClearListener;
import com.velrotro.hssy.blelockapi.listener.OnBleLockerCtrlResListener;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.control.LockerCrtl;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.ThirdAccountDialog;
import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssy.service.HomeModeService;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class LockerManageAdapter extends EasyAdapter<Lock> {

    /**
     * Created once in initLockerManager and shared by every row; the rise and drop clicks load the
     * row's lock into it before each command.
     */
    private LockerCrtl lockerCrtl;
    public static final int INTOPILESETTING = 1234;
    /**
     * Told when a successful unbind leaves items empty; may stay null, which the caller checks.
     */
    private OnItemsClearListener onItemsClearListener;
    /**
     * The "config" preferences file; isLogin and updateUserInfo re-create it if it is null.
     */
    private SPFile sp;
    /**
     * Compared with each lock's owner id to enable owner-only controls and to pick the home-mode
     * locks; it holds an empty string when no user id is stored.
     */
    private String userId;
    /**
     * One dialog shared by all three web calls: each onStart dismisses a dialog still showing
     * before it makes a new one, so a newer request replaces the older dialog instead of stacking.
     */
    private LoadingDialog loadingDialog;
    /**
     * The constructors cast the given Context to Activity, so the adapter must be built with an
     * Activity or the cast throws ClassCastException.
     */
    private Activity context;

    public void setOnItemsClearListener(
            OnItemsClearListener onItemsClearListener) {
        this.onItemsClearListener = onItemsClearListener;
    }

    // 用于开关控制
    private OnBleLockerCtrlResListener listener =
            new OnBleLockerCtrlResListener(){
        @Override
        public void onOperateFailed(String errorMsg) {
            ToastUtil.show(context, errorMsg);
        }

        @Override
        public void onRiseSucceed() {
            ToastUtil.show(context, R.string.locker_up_succeed);
        }

        @Override
        public void onDropSucceed() {
            ToastUtil.show(context, R.string.locker_drop_succeed);
        }

        @Override
        public void onLockerHadDrop() {
        }
    };

    /**
     * Runs once per adapter, after initData has read userId, so the controller gets the id that
     * was current at construction. A later updateUserInfo passes the new id to the controller as
     * well.
     */
    private void initLockerManager() {
        lockerCrtl = new LockerCrtl(context);

        // 关闭蓝牙回家模式
        lockerCrtl.stopHomeModeService();

        lockerCrtl.setUser_id(userId);
        lockerCrtl.setNotNeedGprsCtrlRes(true);
        lockerCrtl.setOnLockCtrlResultListener(listener );
    }

    /**
     * Call when the owning screen goes away; it does nothing if the controller was never created.
     */
    public void release() {
        if (lockerCrtl != null) {
            lockerCrtl.onDestroy(false);
        }
    }

    /**
     * Re-reads user_id after a login change and hands it to the controller. Owner checks in update
     * and the home-mode filter use the new value only from the next redraw or call; lockerCrtl
     * must already exist, which construction ensures.
     */
    public void updateUserInfo(){
    	if(sp == null) {
    		sp = new SPFile(context, "config");
    	}
    	userId = sp.getString("user_id", "");
    	lockerCrtl.setUser_id(userId);
    }
    
    /**
     * Both constructors end with initData, so the controller exists once construction returns.
     */
    public LockerManageAdapter(Context context) {
        super(context);
        this.context = (Activity) context;
        initData(context);
    }
    
    public LockerManageAdapter(Context context, List<Lock> items) {
        super(context, items);
        this.context = (Activity) context;
        initData(context);
    }
    
    /**
     * userId must be read before initLockerManager passes it to the controller.
     */
    private void initData(Context context) {
    	sp = new SPFile(context, "config");
    	userId = sp.getString("user_id", "");
    	initLockerManager();
    }
    
    /**
     * Reads the flag on every click, so logging in or out elsewhere takes effect without
     * rebuilding the adapter; an absent flag counts as logged out.
     */
    private boolean isLogin() {
    	if(sp == null) {
    		sp = new SPFile(context, "config");
    	}
    	return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
    }
    
    private void goToLogin() {
    	context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected ViewHolder newHolder() {
        // Each holder inflates one row and wires its six click targets once; update re-points the
        // lock field at the current position, so clicks act on the lock last bound to that row.
        return new ViewHolder() {

            private TextView tv_locker_code;
            private TextView tv_set_price;
            private TextView tv_parking_record;
            private TextView tv_associated_pile;
            private Lock lock;
            private Button btn_bind;
			private Button btn_rise;
			private Button btn_drop;
            
            protected void update() {
                // When get returns a non-lock the texts and enabled states are left as they were.
                lock = get(position);
                if (lock != null) {
                    tv_locker_code.setText(lock.getLockerCode());
                    
                    // Only the owner may unbind, link a pile or set the fee; parking records, rise
                    // and drop stay enabled for everyone. Example: owner "u1" with userId "u1"
                    // enables the three; userId "" disables them. getOwnerId must be non-null
                    // because equals is called on it.
                    if(lock.getOwnerId().equals(userId)){
                    	btn_bind.setEnabled(true);
                    	tv_associated_pile.setEnabled(true);
                    	tv_set_price.setEnabled(true);
                    }else {
                    	btn_bind.setEnabled(false);
                    	tv_associated_pile.setEnabled(false);
                    	tv_set_price.setEnabled(false);
                    }
                }
            }

            protected View init(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.adapter_locker_manager,
                        null);
                tv_locker_code = (TextView) view
                        .findViewById(R.id.tv_locker_code);
                tv_associated_pile = (TextView) view
                        .findViewById(R.id.tv_associated_pile);
                tv_set_price = (TextView) view.findViewById(R.id.tv_set_price);
                tv_parking_record = (TextView) view
                        .findViewById(R.id.tv_parking_record);
                btn_bind = (Button) view
                        .findViewById(R.id.btn_bind);
                btn_rise = (Button) view
                        .findViewById(R.id.btn_rise);
                btn_drop = (Button) view
                        .findViewById(R.id.btn_drop);
                
                // Listeners are set once at inflation rather than in update, because they read the
                // lock field instead of capturing a lock.
                setEvent();

                return view;
            };

            public void setEvent(){
                tv_associated_pile.setOnClickListener(listener);
                tv_set_price.setOnClickListener(listener);
                tv_parking_record.setOnClickListener(listener);
                btn_bind.setOnClickListener(listener);
                btn_drop.setOnClickListener(listener);
                btn_rise.setOnClickListener(listener);
            }


            private View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Every row action requires the login flag; otherwise the tapped action is
                	// dropped and only the login screen opens.
                	if(isLogin()) {
                        switch (v.getId()) {
                            case R.id.btn_bind:      // 解除绑定锁
                            	showUnbindDialog(lock);
                                break;
                                
                            case R.id.tv_parking_record: // 停车记录
                                // Passes only the lock's id, while the fee screen below receives
                                // the whole Lock.
                                Intent intent = new Intent(context, ParkingRecordListActivity.class);
                                intent.putExtra("lockerId", lock.getId());
                                context.startActivity(intent);
                                break;
                                
                            case R.id.tv_associated_pile: // 关联桩
                                getPileList(lock);
                                break;
                                
                            case R.id.tv_set_price: // 停车收费
                                Intent intent1 = new Intent(context, LockerParkingFeeActivity.class);
                                // LockerParkingFeeActivity reads this back with
                                // getSerializableExtra("locker").
                                intent1.putExtra("locker", lock);
                                context.startActivity(intent1);
                                break;
                                
                            case R.id.btn_rise:
                            	// updateLocker must come first so the command targets this row's
                            	// lock and not the lock the controller was given last.
                            	lockerCrtl.updateLocker(lock);
                                lockerCrtl.upLocker();
                                break;
                                
                            case R.id.btn_drop:
                            	lockerCrtl.updateLocker(lock);
                                lockerCrtl.downLocker();
                                break;
                                
                            default:
                                break;
                        }
                	}else {
                		goToLogin();
                	}
                }
            };

        };
    }
    
	/**
	 * Turns the dialog choice into at most one bind call: action 0 binds a pile, action 1 unbinds
	 * the lock's current pile.
	 */
	private void showBindPileDialog(List<Pile> pileList, final Lock lock) {
    	LockerBindPileDialog dialog = new LockerBindPileDialog(context, pileList);
    	dialog.setOnOkListener(new LockerBindPileDialog.LockerBindDialogListener() {
			
    		@Override
			public void onOk(Pile pile) {
				// Traced cases: no pile and checked P gives bingPile(id, P, 0); pile A and nothing
				// checked gives bingPile(id, A, 1); pile A and checked B gives bingPile(id, B, 0);
				// checked A again, or nothing checked with no pile, makes no call.
				if(EmptyUtil.isEmpty(lock.getPileId())){
					// 锁没有关联过pile 
					if(pile != null && pile.isChecked()) {
						// 绑定
						bingPile(lock.getId(), pile.getPileId(), 0);
					}
					
				}else{
					// 锁曾经关联过pile
					if(pile == null || !pile.isChecked()){
						//解除绑定 
						bingPile(lock.getId(), lock.getPileId(), 1);
					}else{
						// 如果与pile 之前的不相同 
						if(!lock.getPileId().equals(pile.getPileId())) {
							// 重新绑定
							bingPile(lock.getId(), pile.getPileId(), 0);
						}
					}
				}
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		dialog.show();
    }
    
    private void showUnbindDialog(final Lock lock) {
        ThirdAccountDialog dialog = new ThirdAccountDialog(context, "");
        dialog.setContent(R.string.unbind_locker);
        dialog.show();
        dialog.setOnOkListener(new OnOkListener() {
			
			@Override
			public void onOk(String content) {
				// Only the onOk(String) callback unbinds; the no-argument onOk does nothing.
				unbindLocker(lock.getId());
			}
			
			@Override
			public void onOk() {
				
			}
		});
    }
    
    /**
     * Asks the server to unbind lockId for userId. On success it removes the matching lock
     * locally, redraws, reports an emptied list and refreshes home mode.
     */
    private void unbindLocker(final String lockId) {
    	WebAPIManager.getInstance().unbindLocker(userId, lockId, new WebResponseHandler<Object>() {
    		@Override
    		public void onStart() {
    			super.onStart();
    			if(loadingDialog != null && loadingDialog.isShowing()) {
    				loadingDialog.dismiss();
    			}
    			loadingDialog = new LoadingDialog(context, R.string.waiting);
    			loadingDialog.showDialog();
    		}
    		
    		@Override
    		public void onFinish() {
    			super.onFinish();
    			if(loadingDialog != null && loadingDialog.isShowing()) {
    				loadingDialog.dismiss();
    			}
    		}
    		
    		@Override
    		public void onError(Throwable e) {
    			super.onError(e);
    			TipsUtil.showTips(context, e);
    		}
    		
    		@Override
    		public void onFailure(WebResponse<Object> webResponse) {
    			super.onFailure(webResponse);
    			TipsUtil.showTips(context, webResponse, true);
    		}
    		
    		@Override
    		public void onSuccess(WebResponse<Object> webResponse) {
    			super.onSuccess(webResponse);
    			Lock tempLock = null;
    			// Matches by id rather than by reference. The removal happens after the loop,
    			// because removing inside a for-each over items would throw
    			// ConcurrentModificationException. If nothing matches, the list is still redrawn.
    			for(Lock l : items) {
    				if(lockId.equals(l.getId())) {
    					tempLock = l;
    					break;
    				}
    			}
    			if(tempLock != null) {
    				items.remove(tempLock);
    			}
    			notifyDataSetChanged();
    			// Fires only when this unbind leaves the list empty and a listener is set.
    			if(items.size() < 1 && onItemsClearListener != null) {
    				onItemsClearListener.onItemClear();
    			}
    			// The removed lock may have been one of the home-mode locks, so the set is
    			// rebuilt.
    			updateHomeMode();
    		}
		});
    }
    
    /**
     * 获取个人桩，将桩数据与当前锁做关联
     * 
     * @param lock
     * 			选中的控制锁
     */
    private void getPileList(final Lock lock) {
        WebAPIManager.getInstance().getOwnPile(userId, new WebResponseHandler<List<Pile>>(context) {

            @Override
            public void onStart() {
                super.onStart();
                if(loadingDialog != null && loadingDialog.isShowing()) {
                	loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(context, R.string.waiting);
                loadingDialog.showDialog();
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                if(loadingDialog != null && loadingDialog.isShowing()) {
                	loadingDialog.dismiss();
                }
            }
            
            @Override
        	public void onError(Throwable e) {
        		super.onError(e);
        		TipsUtil.showTips(context, e);
        	}
            
            @Override
    		public void onFailure(WebResponse<List<Pile>> webResponse) {
    			super.onFailure(webResponse);
    			TipsUtil.showTips(context, webResponse, true);
    		}

            @Override
            public void onSuccess(WebResponse<List<Pile>> webResponse) {
            	super.onSuccess(webResponse);
        		List<Pile> ownPiles = webResponse.getResultObj();
            	// Example: piles P1 (user u1) and P2 (user u2), lock pile P1, userId u1 give [P1
            	// checked]. An empty result, or no pile of the user, shows the not_operate_pile
            	// toast in both branches.
            	if(EmptyUtil.notEmpty(ownPiles)) {
                    final List<Pile> pileList = new ArrayList<Pile>();
                    for(Pile pile : ownPiles){
            			// getUserid and getPileId must be non-null since equals is called on them;
            			// a null or empty lock pile just leaves every pile unchecked.
            			if(pile.getUserid().equals(userId)){
            				if(pile.getPileId().equals(lock.getPileId())){
            					// Pre-checks the lock's current pile; showBindPileDialog compares
            					// checked state with lock.getPileId to decide between binding,
            					// rebinding and unbinding.
            					pile.setChecked(true);
            				}
            				pileList.add(pile);
            			}
            		}
                    if(pileList.size() > 0) {
                    	showBindPileDialog(pileList, lock);
                    }else {
                    	ToastUtil.show(context, R.string.not_operate_pile);
                    }
                } else {
                	ToastUtil.show(context, R.string.not_operate_pile);
                }
            }
        });
    }
    
    /**
     * bing the pile for the user 
     */
    private void bingPile(final String lockId, final String pileId, final int action) {
        // action 0 binds pileId to lockId; on success any other value is handled as an unbind.
        WebAPIManager.getInstance().lockerBindPile(userId, lockId, pileId, action, new WebResponseHandler<Object>() {

            @Override
            public void onStart() {
                super.onStart();
                if(loadingDialog != null && loadingDialog.isShowing()) {
                	loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(context, R.string.waiting);
                loadingDialog.showDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(loadingDialog != null && loadingDialog.isShowing()) {
                	loadingDialog.dismiss();
                }
            }
            
            @Override
        	public void onError(Throwable e) {
        		super.onError(e);
        		TipsUtil.showTips(context, e);
        	}
            
            @Override
    		public void onFailure(WebResponse<Object> webResponse) {
    			super.onFailure(webResponse);
    			TipsUtil.showTips(context, webResponse, true);
    		}

            @Override
            public void onSuccess(WebResponse<Object> webResponse) {
            	super.onSuccess(webResponse);
            	if(action == 0) {
            		ToastUtil.show(context, R.string.associated_pile_succeed);
    			}else {
    				ToastUtil.show(context, R.string.unassociated_pile_succeed);
    			}
                // 更新对应锁的关联桩
                for(Lock l : items) {
                	// Mirrors the server change locally so the next pile dialog starts from the
                	// new link: a bind stores pileId and an unbind stores an empty string.
                	if(l.getId().equals(lockId)) {
                		if(action == 0) {
                			l.setPileId(pileId);
                		}else {
                			l.setPileId("");
                		}
                		break;
                	}
                }
                notifyDataSetChanged();
            	updateHomeMode();
            }
        });
    }
    
    /**
     * Rebuilds the home-mode set from items: the locks owned by userId with back-home enabled. The
     * local lock table is cleared and then refilled with that set. The same list goes to
     * HomeModeService under "locker_mac_list", even when it is empty.
     */
    private void updateHomeMode() {
    	if(context != null) {
    		// 更新蓝牙回家模式
            ArrayList<Lock> lockerList = new ArrayList<>();
            for (Lock locker : this.items) {
                // equals is called on userId rather than on the owner id, so a lock with a null
                // owner is skipped instead of throwing.
                if (this.userId.equals(locker.getOwnerId()) && locker
                        .getBackHomeEnabled()) {
                    lockerList.add(locker);
                }
            }
            
            DbHelper.getInstance(context).getLockDao().deleteAll();
            if(lockerList.size() > 0) {
                DbHelper.getInstance(context).getLockDao().insertInTx(lockerList);
            }
            
            Intent locker_home_mode = new Intent(context, HomeModeService.class);
            locker_home_mode.putExtra("locker_mac_list", lockerList);
            context.startService(locker_home_mode);
    	}
    }

}
