/*
 * Receives push messages from the app's socket channel and from MiPushMessage callbacks, caps them
 * per day, stores them in a local SQLite table, and shows each one either as a system notification
 * or, when a foreground context is set, as an in-app dialog plus listener callbacks. A single
 * instance comes from getInstance. init must run first: it loads push.properties from assets,
 * opens the database and restores saved delivery statuses, and only then can startPush arm the
 * AlarmManager heartbeat. Each processing step records a numeric status per push id in pushIdMap,
 * which is persisted after every change, sent to the server with the next heartbeat and then
 * cleared. processClick routes clicks on stored messages to a stock page, a message-center page or
 * a news list.
 */
package com.evtanix.optimize;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.ConnectionChangeReceiver;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.ShanxiSecurity.R;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw-type warnings are suppressed for the untyped List and HashMap fields. The socket path
 * (receive), the MiPushMessage paths and the heartbeat alarm all share state through the one
 * instance returned by getInstance.
 */
@SuppressWarnings("rawtypes")
public class PushService implements NetworkClient {

    /**
     * Fallback SharedPreferences key that is set to true when a new push arrives and AppCore
     * supplies no PushSettingKeys.
     */
    private static final String NEW_PUSH = "is_new_push";
    /**
     * Sub-module tag passed to every PushLog.record call; LOG_MODULE below prefixes the logged
     * message text.
     */
    private static final String LOG_SUBMODULE = "push";

    /**
     * Properties file read from the APK assets by loadPushProperties. The keys read here are
     * version, heartbeat_period, message_reserve_day and total_count.
     */
    private static final String PUSH_CONFIG = "push.properties";

    /**
     * SQLite file name handed to PushDbHelper; the table queried inside it is push_message.
     */
    private static final String PUSH_DATABASE = "push.db";

    private static final String LOG_MODULE = "AM_PUSH"; 

    /**
     * Vibration pattern in the android notification format of alternating off and on milliseconds:
     * wait 1000 ms, then vibrate 1000 ms, once.
     */
    private static final long[] vibratePattern = { 1000, 1000 };
    
    /**
     * Protocol version packed as major shifted left four bits plus minor, e.g. "1.1" gives 16 + 1
     * = 17. It is static so that sendAck can build packets without the instance, and it stays 0
     * until parseVersion has run.
     */
    private static int version;

    /**
     * Created lazily by getInstance and dropped by releaseInstance.
     */
    private static PushService instance;

    // --------------------------------------------
    // Fields
    //在监听器里写上监听的消息推送已经从服务器端推送到本地了 ，这样就可用保证消息实时更新到列表里面去了。
    List listeners;

    /**
     * Non-null while a caller has registered a visible screen. The push handlers test it to choose
     * between an in-app dialog and a system notification.
     */
    private Context foregroundContext;

    /**
     * Context captured by init. It is used to build the heartbeat PendingIntent, obtain the
     * AlarmManager, write the new-push flag and post notifications for socket pushes.
     */
    private Context serviceContext;

    /**
     * Null until loadPushProperties succeeds; getLongConfig and getConfig fall back to their
     * defaults while it is null.
     */
    private Properties pushConfig;

    /**
     * Open only after openDatabase. Every storage method checks isDatabaseOpen first and, when the
     * database is closed, does nothing or returns -1, 0 or null.
     */
    private SQLiteDatabase database;

    /**
     * Days of history kept by cleanExpiredMessages; reassigned from message_reserve_day on each
     * permitted init call.
     */
    private int reserveDays = 1;

    /**
     * Set once the properties and database are ready. It gates startPush, stopPush and
     * closeService, and selects the short path in init on later calls.
     */
    private boolean initialized;

    /**
     * PendingIntent that wakes CommunicationService for each heartbeat. startHeartbeat creates it;
     * scheduleHeartbeat, stopPush and restartHeartbeat use it.
     */
    private PendingIntent heartbeatIntent = null;

    /**
     * Bounds of the current local day in epoch milliseconds, as last computed by
     * cleanExpiredMessages; both start at 0.
     */
    private long dayStart;

    private long dayEnd;

    /**
     * Number of messages stored today, refreshed before each incoming push is checked against
     * total_count.
     */
    private int todayCount;

    private AlarmManager alarmManager = null;

    /**
     * Milliseconds between heartbeats, taken from heartbeat_period with a default of 600000 (ten
     * minutes).
     */
    private long heartbeatPeriod = 0;

    /**
     * True after a successful startPush and false again after stopPush; reported by
     * isHeartbeatRunning.
     */
    private boolean heartbeatRunning;
    
    /**
     * Maps push id (a boxed Long) to a PushIdStatus holding its last delivery status. Keys must be
     * Long, because updatePushStatus boxes a long for its lookups and would miss keys of any other
     * type.
     */
    HashMap pushIdMap = new HashMap();
    
    /**
     * Private so that the only instance comes from getInstance.
     */
    private PushService() {
    }

    /**
     * @return the foregroundContext
     */
    public Context getForegroundContext() {
        return foregroundContext;
    }

    /**
     * 初始化PushService
     */
    public void init(Context context) {
    	PushLog.info(LOG_MODULE, "PushService_init:info=1", false);
    	
        // Push is set up only when push_available is 0. A missing ConfigStore counts as 0; any
        // other stored value skips all initialisation.
        ConfigStore store = AppCore.getConfigStore();
        int pushAvailable = 0;
        if (store != null) {
            pushAvailable = store.getInt("push_available", 0);
        }

        if (pushAvailable == 0) {
        	PushLog.info(LOG_MODULE, "PushService_init:info=2", false);
        	
            serviceContext = context;

            // Called on every permitted init call, not only the first.
            ConnectionChangeReceiver.register(context, true);

            // On the first call pushConfig is still null, so this yields the default 2. Later
            // calls read message_reserve_day from the loaded properties.
            this.reserveDays = (int) getLongConfig("message_reserve_day", 2);
            // Repeat calls only purge old messages; they keep the database and pushIdMap from the
            // first call.
            if (this.initialized) {
                cleanExpiredMessages();
            } else {
                // Order matters: parseVersion needs the loaded properties, and
                // cleanExpiredMessages needs the open database. If the asset cannot be read,
                // initialized stays false and startPush will refuse to start.
                if (loadPushProperties(context)) {
                	version = parseVersion();
                    openDatabase(context);
                    cleanExpiredMessages();
                    this.initialized = true;
                    
                    //加载pushid到map
                    initPushIdsMap();
                }
            }
        }
    }
    
	/**
	 * Rebuilds pushIdMap from the persisted string of comma-separated id:status pairs, e.g.
	 * "123:2,456:5" gives 123 -> 2 and 456 -> 5. Entries without exactly one colon, or with
	 * non-numeric parts, are skipped silently. A restored entry replaces any map entry with the
	 * same id.
	 */
	private void initPushIdsMap(){
    	String pushIds = PushSettingsProvider.getInstance().getStore().loadPushIds(CommunicationService.getInstance());
		if(pushIds != null){
			//按照逗号分割字符串
			String[] entries =pushIds.split(",");	
			if(entries != null){
				for(int index = 0; index < entries.length; index++){
					String entry = entries[index];
					if(PushLog.isDebugEnabled()){
        				PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_initPushIdsMap:" 
        								+ "null:info=tempString="+entry);
        			}
					
					//按照：分割字符串
					if(entry != null && !"".equals(entry)){
						String[] parts = entry.split(":");
						if(parts != null && parts.length == 2){
							PushIdStatus pushIdStatus = new PushIdStatus(this);
							try{
								pushIdStatus.pushId = Long.parseLong(parts[0]);
								pushIdStatus.status = Integer.parseInt(parts[1]);
								pushIdMap.put(pushIdStatus.pushId, pushIdStatus);
							}catch(Exception e){
								
							}	
						}
					}
				}
			}
		}
	}

    /**
     * @param foregroundContext the foregroundContext to set
     */
    public void setForegroundContext(Context foregroundContext) {
        // Set from the visible screen so that incoming pushes appear as dialogs;
        // clearForegroundContext switches delivery back to system notifications.
        this.foregroundContext = foregroundContext;
    }

    public void clearForegroundContext() {
        this.foregroundContext = null;
    }

    /**
     * Returns the open_push preference from push_setting.dat, which defaults to true when unset.
     * It returns false when CommunicationService has no instance. A NullPointerException from
     * getBoolean is rethrown with the preferences object in its message.
     */
    private boolean isPushCanStart() {
		CommunicationService service = CommunicationService.getInstance();
		boolean isStart = false;
		if (service != null) {
			SharedPreferences sp = service.getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
			if (sp != null) {
				try {
					isStart =  sp.getBoolean("open_push", true);
				} catch (NullPointerException e) {
					throw new NullPointerException("PushService isPushCanStart sp=" + sp);
				}
			}
		}
		return isStart;
    }
    
    /**
     * 启动后台服务，在后台监听心跳，尝试连接到服务器（socket）
     * 
     * @return Succeeded or not.
     */
    public boolean startPush() {
        // Succeeds only after init and with push enabled. It calls ServiceNotifier.startForeground
        // with id 8888, then sets up the alarm pieces and sends the first beat at once; that beat
        // arms the next alarm. Any exception returns false and leaves heartbeatRunning unchanged.
        boolean success = false;
        if (this.initialized && isPushCanStart()) {
            try {
                ServiceNotifier.startForeground(this, 8888);
                startHeartbeat(true, false);
                this.heartbeatRunning = true;
                success = true;
            } catch (Exception e) {
            	success = false;
            }
        }

        return success;
    }

    /**
     * 关闭后台服务，在后台监听心跳，尝试连接到服务器（socket）
     * 
     * @param restart
     *        Do PushService need to restart or not when it awake next time.
     * @return Succeeded or not.
     */
    public boolean stopPush(boolean restart) {
        // With restart true, the alarm is cancelled and a type 3 packet is sent through
        // restartHeartbeat; with false, only the alarm is cancelled. Either way
        // ServiceNotifier.stopForeground(8888) runs and heartbeatRunning is cleared. Before init
        // it does nothing and returns false.
        boolean success = false;
        if (this.initialized) {
            if (restart) {
                restartHeartbeat();
            } else {
                if (alarmManager != null && heartbeatIntent != null) {
                    alarmManager.cancel(heartbeatIntent);
                }
            }
            //stop Forground service.
            ServiceNotifier.stopForeground(8888);

            this.heartbeatRunning = false;
            success = true;
        }

        return success;
    }

    public boolean isHeartbeatRunning() {
        return this.heartbeatRunning;
    }

    /************************************************************************************************/
    /** -------------------- Implementation from NetworkClient -------------------- **/
    /************************************************************************************************/

    @Override
    public void receive(ResponseStruct msg) {
        // Handles only a PushResponse whose version is compatible, whose type is 41 and that
        // carries at least one envelope. Only the first envelope is processed; any others are
        // ignored.
        if (PushLog.isDebugEnabled()) {
        	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_receive:" 
        								+ "null:");
        }
        
        PushLog.info(LOG_MODULE, "PushService_receive", false);
        if (msg instanceof PushResponse) {
            PushResponse response = (PushResponse) msg;
            if (isVersionCompatible(response.getVersion(), version) && response.getType() == 41
                    && response.getItemCount() > 0) {
                processSanMessage(response.getItem(0));
            }
        }
    }

    /**
     * Compares only the major nibble. Adding 256 forces a nine-digit binary string for values 0 to
     * 255, so characters 1 to 4 are bits 7 to 4. For 17 (version 1.1), 273 is 100010001, which
     * gives "0001" and parses as 1. Four-digit binary strings keep their order when read as
     * decimal, so a message is accepted when its major is not above ours.
     */
    private boolean isVersionCompatible(int messageVersion, int targetVersion) {
        String msgVerStr = Integer.toBinaryString(messageVersion + 256);
        String targetVerStr = Integer.toBinaryString(targetVersion + 256);

        String msgHigh = msgVerStr.substring(1, 5);
        String targetHigh = targetVerStr.substring(1, 5);

        return Integer.parseInt(msgHigh) <= Integer.parseInt(targetHigh);
    }

    /**
     * Turns "major.minor" into major << 4 plus minor, e.g. "2.3" gives 32 + 3 = 35. The minor must
     * fit in four bits to stay out of the major nibble, and a string without a dot makes tokens[1]
     * throw.
     */
    private int parseVersion() {
        String ver = getConfig("version", "1.1");
        String tokens[] = ver.split("\\.");
        int high = Integer.parseInt(tokens[0]);
        int low = Integer.parseInt(tokens[1]);
        high = high << 4;

        return high + low;
    }

    /**
     * Nothing is sent from here; outgoing packets go through sendRequest and sendAck.
     */
    @Override
    public void request() {
    }

    /************************************************************************************************/
    /** ------------------------------- Message access ------------------------------- **/
    /************************************************************************************************/
    public void markRead(int id) {
        // Flag 1 marks the stored row as read. Inserts from the push handlers use 0 for unread,
        // while saveMessage stores 1.
        updateFlag(id, 1);
    }

    /**
     * Reads one row by local _id using the column order of queryMessageCursor (content first,
     * pushid last). Returns null when the row is missing, the database is closed or any exception
     * occurs.
     */
    public PushMessage getMessageById(int id) {
        PushMessage msg = null;

        try {
            Cursor cursor = queryMessageCursor(id);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    msg = new PushMessage(this);
                    msg.id = id;
                    msg.content = cursor.getString(0);
                    msg.stockCode = cursor.getString(1);
                    msg.seq = cursor.getString(2);
                    msg.importance = cursor.getInt(3);
                    msg.type = cursor.getInt(4);
                    msg.flag = cursor.getInt(5);
                    msg.time = cursor.getString(6);
                    msg.pushId = cursor.getString(7);
                }

                cursor.close();
            }
        } catch (Exception e) {
        }

        return msg;
    }
    
    /**
     * Same mapping as getMessageById but looked up by server push id. Every column index is one
     * higher because _id is selected first. If several rows share the id, the first one returned
     * is used.
     */
    public PushMessage getMessageByPushId(String pushId) {
        PushMessage msg = null;

        try {
            if (isDatabaseOpen()) {
                String query = "SELECT _id, content, stockcode, seq, importance, type, flag, time" +
                		" FROM push_message WHERE pushid = ?";
                Cursor cursor = this.database.rawQuery(query, new String[] { pushId });
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        msg = new PushMessage(this);
                        msg.id = cursor.getInt(0);
                        msg.content = cursor.getString(1);
                        msg.stockCode = cursor.getString(2);
                        msg.seq = cursor.getString(3);
                        msg.importance = cursor.getInt(4);
                        msg.type = cursor.getInt(5);
                        msg.flag = cursor.getInt(6);
                        msg.time = cursor.getString(7);
                        msg.pushId = pushId;
                    }

                    cursor.close();
                }
            }
        } catch (Exception e) {
        }

        return msg;
    }

    /**
     * 从assets目录中加载推送服务属性文件
     * 
     * @param context
     * @return 成功或者失败
     */
    private boolean loadPushProperties(Context context) {
        // Replaces pushConfig with a fresh Properties object on every call. On IOException it is
        // reset to null, so config reads fall back to their defaults. The stream is closed in all
        // cases.
        boolean success = false;
        InputStream is = null;
        try {
            is = context.getAssets().open(PUSH_CONFIG);

            this.pushConfig = new Properties();
            this.pushConfig.load(is);

            success = true;
        } catch (IOException e) {
            this.pushConfig = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return success;
    }

    /**
     * Recomputes today's bounds and deletes rows stored at or before midnight reserveDays days
     * ago. With reserveDays 2 on the 10th, every row timed at or before 00:00 on the 8th is
     * removed. Both bounds start at 0, so the first call with a positive clock always runs the
     * purge.
     */
    private void cleanExpiredMessages() {
        long curTime = System.currentTimeMillis();
        if (curTime > this.dayStart || curTime < this.dayEnd) {
            Calendar calender = Calendar.getInstance();
            calender.set(Calendar.HOUR_OF_DAY, 0);
            calender.set(Calendar.MINUTE, 0);
            calender.set(Calendar.SECOND, 0);
            calender.set(Calendar.MILLISECOND, 0);
            this.dayStart = calender.getTimeInMillis();
            calender.set(Calendar.HOUR_OF_DAY, 23);
            calender.set(Calendar.MINUTE, 59);
            calender.set(Calendar.SECOND, 59);
            calender.set(Calendar.MILLISECOND, 99);
            this.dayEnd = calender.getTimeInMillis();

            // Subtracting from DAY_OF_YEAR relies on the default lenient Calendar to roll back
            // into the previous year when the result drops below 1.
            calender.set(Calendar.DAY_OF_YEAR, calender.get(Calendar.DAY_OF_YEAR) - this.reserveDays);
            calender.set(Calendar.HOUR_OF_DAY, 0);
            calender.set(Calendar.MINUTE, 0);
            calender.set(Calendar.SECOND, 0);
            calender.set(Calendar.MILLISECOND, 0);
            long time = calender.getTimeInMillis();
            deleteMessagesBefore(time);
        }
    }

    /**
     * Sets a one-shot alarm heartbeatPeriod milliseconds ahead on the elapsed-realtime clock that
     * wakes the device. Because set does not repeat, each beat must call this again to keep the
     * chain going. It returns false until startHeartbeat has created the manager and the intent.
     */
    private boolean scheduleHeartbeat() {
        boolean success = false;
        if (this.alarmManager != null && this.heartbeatIntent != null) {
            this.alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                    + heartbeatPeriod, heartbeatIntent);
            success = true;
        }

        return success;
    }

    /**
     * 发送心跳给服务器
     * 
     * @param isReconnectServIfDisconnect
     */
    public boolean sendHeartbeat(boolean isReconnectServIfDisconnect) {
    	// Returns false without arming the next alarm when CommunicationService or its socket
    	// manager is missing. Otherwise the next alarm is armed before the packet is checked, so
    	// the chain continues even if packet building yields null.
    	boolean success = false;
    	byte[] buffer = null;
    	String pushIds = null;
    	
    	if (CommunicationService.getInstance() == null 
        		|| CommunicationService.getInstance().getSocketManager() == null) {
    		return false;
    	}
    	
        if (PushLog.isDebugEnabled()) {
        	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_heartbeat:" 
        								+ "null:info=enter");
        }
        
        if(CommunicationService.getInstance().getConnection() != null 
        		&& CommunicationService.getInstance().getConnection().isConnected()){
        	PushLog.info(LOG_MODULE, "PushService_heartbeat:isReconnectServIfDisconnect=" 
        			+ isReconnectServIfDisconnect + ",info=connected", false);
        }else{
        	PushLog.info(LOG_MODULE, "PushService_heartbeat:isReconnectServIfDisconnect=" 
        			+ isReconnectServIfDisconnect + ",info=unConnected", true);
        }

        // Pending statuses travel with the heartbeat: type 4 carries the serialized id:status
        // string, and type 2 is an empty beat. After a type 4 packet is built, both the in-memory
        // map and the persisted copy are cleared, so each status is reported once.
        if(pushIdMap.keySet() != null && pushIdMap.keySet().size() > 0){
        	pushIds = serializePushIds(pushIdMap);
        }
        
        if(pushIds != null && pushIds.length() > 0){
			//带着pushid的心跳
        	//PUT这些字符串到服务器端
        	buffer = PushPacketFactory.buildPacket(4, version, pushIds);
        	
        	//清空内存集合里面的数据并且清空本地pushid存储
        	pushIdMap.clear();
        	PushSettingsProvider.getInstance().getStore().savePushIds(CommunicationService.getInstance(), "");
        	
        	if(PushLog.isDebugEnabled()){
				PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_heartbeat:" 
						+ "null:info=beat with pushId="+pushIds);
			}
        }else{
        	//没有带pushid的心跳
        	buffer = PushPacketFactory.buildPacket(2, version);
        	if(PushLog.isDebugEnabled()){
				PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_heartbeat:" 
						+ "null:info=beat empty");
			}
        }
        
        scheduleHeartbeat();
        if (buffer == null) {
        	success = false;
        } else {
            // Each sent beat also purges expired messages, so the retention window keeps moving
            // while only the alarm is running.
            cleanExpiredMessages();
            sendRequest(buffer, isReconnectServIfDisconnect);
            success = true;
        }

        return success;
    }

    /**
     * Targets CommunicationService with the pushservice_heartbeat extra. Request code 10001 with
     * FLAG_UPDATE_CURRENT gives every call the same PendingIntent identity, so cancel also removes
     * an alarm set with the intent from an earlier call.
     */
    private PendingIntent createHeartbeatIntent() {
        Intent intent = new Intent(this.serviceContext, CommunicationService.class);
        intent.putExtra("pushservice_heartbeat", "heartbeat");
        PendingIntent pendingIntent = PendingIntent.getService(this.serviceContext, 10001, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    /**
     * Must run before scheduleHeartbeat can succeed, because it creates the intent and gets the
     * AlarmManager from serviceContext, which only init sets.
     */
    private void startHeartbeat(boolean sendFirstBeat, boolean isReconnectServIfDisconnect) {
        this.heartbeatIntent = createHeartbeatIntent();
        this.heartbeatPeriod = getLongConfig("heartbeat_period", 600000);
        this.alarmManager = (AlarmManager) this.serviceContext.getSystemService(Context.ALARM_SERVICE);
        if (sendFirstBeat) {
            sendHeartbeat(isReconnectServIfDisconnect);
        }
    }

    /**
     * Cancels any pending alarm, then sends a type 3 packet without the reconnect option; stopPush
     * uses this when asked to restart.
     */
    private void restartHeartbeat() {
        byte[] buffer;
        if (this.alarmManager != null && this.heartbeatIntent != null) {
            this.alarmManager.cancel(this.heartbeatIntent);
        }
        buffer = PushPacketFactory.buildPacket(3, version);
        sendRequest(buffer, false);
    }
    
    /**
     * Every heartbeat-type packet goes out through AppCore.sendPacket with 8888 and fixed numeric
     * arguments. The caller's reconnect flag is passed negated as the eighth argument.
     */
    private void sendRequest(byte[] buffer, boolean isReconnectServIfDisconnect) {
        PushLog.info(LOG_MODULE, "PushService_request:info=heartbeat-request");
        AppCore.sendPacket(8888, 65280, 65536, buffer, 0,
                buffer.length, true, !isReconnectServIfDisconnect, true, 1);
    }

    /************************************************************************************************/
    /** ---------------------- Implementation of PushService ---------------------- **/
    /************************************************************************************************/

    private void closeService() {
        // Stops push with restart, closes and drops the database, and clears initialized so that a
        // later init reopens everything. Before init it does nothing.
        if (this.initialized) {
            stopPush(true);

            this.database.close();
            this.database = null;

            this.initialized = false;
        }
    }

    /**
     * The listener list is created on the first add. Duplicates are allowed, and each copy is
     * called.
     */
    public void addListener(PushListener listener) {
        if (listener != null) {
            if (this.listeners == null) {
                this.listeners = new ArrayList();
            }
            this.listeners.add(listener);
        }
    }
    
    public void removeListener(PushListener listener) {
        // Removes one occurrence; a listener that was never added is ignored.
        if (listener != null && this.listeners != null) {
        	this.listeners.remove(listener);
        }
    }

    /**
     * Handles a socket push only when AppCore reports no open session and the envelope has a
     * header, and it uses only the first item of the body. Status values written along the way: 0
     * over the daily quota, 1 received, 2 stored, 3 notification posted, 4 dialog shown, 5 not
     * shown.
     */
    private void processSanMessage(PushEnvelope msg) {
    	if(PushLog.isDebugEnabled()){
			PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
					+ "null:info=enter");
		}
        if (!AppCore.isSessionOpen(CommunicationService.getInstance()) && msg.getHeader() != null) {
            PushBody body = msg.getBody();
            if (body != null && body.getItemCount() > 0) {
                PushItem item = body.getItem(0);
                if (item == null || item.getContent() == null) {
                	if(PushLog.isDebugEnabled()){
            			PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
            					+ "null:info=item=null,item.getServerURI() == null");
            		}
                	
                    return;
                } else {
                	long pushId =0;
                    String content = item.getContent();
                    String stockCode = item.getStockCode();
                	String seq = "";
              	
                    int msgType = -1;
                    String showContent = "";
                    String popOps = ""; //弹框等级
                    
                    pushId = item.getPushId();
                    // The daily cap is total_count (default 500), counted over rows timed today.
                    // At or above the cap the push is dropped after reporting status 0, and it is
                    // not stored.
                    todayCount = getTodayMessageCount();
                    if (todayCount >= getLongConfig("total_count", 500)) {
                    	
                    	//通知服务器超出
                    	updatePushStatus(pushId, 0);
                    
                    	if(PushLog.isDebugEnabled()){
                    		PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
                    				+ "null:info=outCount,totalCount="
                        					+ todayCount);
                		}
                        return;
                    }
                    //先获取pushid，供回执
				    if(PushLog.isDebugEnabled()){
	                	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
	                					+ "null:info=save pushId to Server,pushId="
	                					+ pushId + "getSyncType=" + item.getSyncType() 
	                					+ "item.getContentType()=" + item.getContentType());	
	                }
				    
	                //保存推送id，获取推送信息成功,状态1
                    updatePushStatus(pushId, 1);
                    
                    // 1.根据同步类型确定消息类型
                    switch (item.getSyncType()) {
                        case 0:
                        case 1:
                        case 3:
                        	msgType = 0;
                            break;
                        case 2:
                            msgType = 1;
                            break;
                        default:
                            if (PushLog.isDebugEnabled()) {
                            	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
                    					+ "null:info=default");
                            }
                            return;
                    }

                    // 2.构造弹框
                    switch (item.getContentType()) {
                        case 0:
                        	showContent = "";
                        	popOps = "";
                            break;
                        case 1:
                            // content + NULL + seq
                            String[] data = content.split("\0");
                            if (data == null || data.length < 2) {
                                return;
                            }
                            
                            content = data[0];

                            seq = data[1];
                            if(seq.contains("&")){
                            	seq = seq.split("&")[0];
                            }
                            break;
                        case 2:
                        	// qs_type is read from a freshly loaded ConfigStore only when AppCore
                        	// has none. Otherwise the default 10000 stands and AppCore's own store
                        	// is not consulted here.
                        	int type = 10000;
                        	if(AppCore.getConfigStore() == null){
                        		ConfigStore store = new ConfigStore(serviceContext);
                        		store.load();
                                type = store.getInt("qs_type", 10000);
                    		}
                            if(type == 10000){
                            	// For qs_type 10000 the content is parsed as a news message and
                            	// passed to NewsManager. Its ext field, URL-decoded and read as
                            	// JSON, supplies the dialog grade; if decoding or parsing fails,
                            	// the grade stays "b".
                            	NewsMessage newsMessage = parsePushContent(content);
                            	
                            	//资讯显示
            					NewsManager newsManager = NewsManager.getInstance();
            					newsManager.update(newsMessage, true);
                            	
                            	String ext = newsMessage != null ? newsMessage.getExt() : null;
                            	if(ext != null && !"".equals(ext)){
                            		popOps = "b";
                            		try {
                            			String decoded = URLDecoder.decode(ext);
                            			popOps = new JSONObject(decoded).optString("grade");
                            		} catch (Exception e) {
                            		}
                            	}
                            	
                            	// The display text prefers the news id, then cv when the id is
                            	// null, and then the intro text when push_showdialog_intro is
                            	// 10000. A non-null result leaves the switch here; a null one
                            	// falls through to the JSON parse below.
                            	if(newsMessage != null){
                            		if(newsMessage.getId() == null)
                            			showContent = newsMessage.getCv();
                            		else
                                		showContent = newsMessage.getId();
                            		
                            		String showDialogIntro = newsMessage.getIt();
                            		if(showDialogIntro != null
                            				&& AppCore.getConfigStore().getInt("push_showdialog_intro", 0) == 10000){
                            			showContent = showDialogIntro;	
                            		}
                            		
                            		if(showContent != null){
                            			break;
                            		}
                            	}else{
                            		showContent = "";
                            	}
                            }else{
                            	showContent = "";
                            }
	                        // Fallback display: content is read as JSON with content and title
	                        // fields. When express is "dqtx", the title is put on its own line
	                        // before the content. Invalid JSON leaves an empty display text, which
	                        // later stops a notification from being posted.
	                        try {
	                        	PushLog.info("Xm",content);
	                        	JSONObject resultJson = new JSONObject(content);
	                        	String express = resultJson.optString("express");
	                        	showContent = resultJson.optString("content"); 
	                           
	                        	String title = resultJson.optString("title"); 
	                        	if (express != null && "dqtx".equals(express) ) {
	                        	    showContent = title + "\n" + showContent; 
	                        	    title = "到期提醒";
	                        	} 
	                        } catch (JSONException e) {
	                        	showContent = "";  //处理json格式异常         	
	                            e.printStackTrace();
	                        } 
                            break;
                        default:
                        	if(PushLog.isDebugEnabled()){
                        		PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
                            					+ "null:info=no type");
                        	}
                            
                            return;
                    }
                    
                    // 3.空值处理
                    if(content == null){
                    	// Empty strings replace nulls so that insertMessage, the notification and
                    	// the dialog never receive null text.
                    	content = "";
                    }
                    if(stockCode == null){
                    	stockCode = "";
                    }
                    if(seq == null){
                    	seq = "";
                    }
                    if(showContent == null){
                    	showContent = "";
                    }
                    
                    //记录有新的推送
                    if(serviceContext != null){
						SharedPreferences sp = serviceContext.getSharedPreferences(
								"push_setting.dat", Context.MODE_PRIVATE);
						if (sp != null) {
							SharedPreferences.Editor editor = sp.edit();
							PushSettingKeys pushKeys = AppCore.getPushSettingKeys();
							if (editor != null) {
								if (pushKeys != null) {
									editor.putBoolean(pushKeys.getKey(), true);
								}
								else {
									editor.putBoolean(NEW_PUSH, true);
								}
								editor.commit();
							}
						}
					}
					
					//检查该pushid是否已入库
                    int id = findMessageId(Long.toString(pushId));                   
                    if(PushLog.isDebugEnabled()){
                    	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
            					+ "null:info=checkReceivedPush,id="+id);
                    }
                    
                    if (id == -1) {
                        // 4.入库
                    	if(PushLog.isDebugEnabled()){
                        	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
                        					+ "null:info=insertSANMessage_before");
                        }                 	
                    	
                        // The stored type is the raw sync type, not msgType, with flag 0 (unread);
                        // processClick later switches on this value. A failed insert returns -1,
                        // and showNotification then refuses to post.
                        id = insertMessage(content, stockCode, seq, item.getImportance(), item.getSyncType(), 0, pushId);

                        if(PushLog.isDebugEnabled()){
                        	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
            					+ "null:info=insertSANMessage_after");
                        }
                        //数据落库成功 状态2
                        updatePushStatus(pushId, 2);
                        
                        //5.不在前台时发通知，否则弹框
                        if (this.foregroundContext == null) {
                            if(PushLog.isDebugEnabled()){
                            	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
                    					+ "null:info=showNotification");
                            }
                            
                            // Without a foreground context a system notification is posted; with
                            // one, listeners refresh and a dialog may appear.
                            showNotification(this.serviceContext, showContent, id);
                            updatePushStatus(pushId, 3);
                        } else {
                        	if(PushLog.isDebugEnabled()){
                        		PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
                    					+ "null:info=in app");
                    		}

                            if(this.listeners != null){
                            	Iterator it = this.listeners.iterator();
                            	while(it.hasNext()){
                            		PushListener listener = (PushListener)(it.next());
                            		//用于刷新消息中心
                            		if(msgType == 0)
                                        listener.notityPushUpdate();
                            	}
                            }
                            
                            PushDialogController dialogCtrl  = AppCore.getPushDialogController();
                            if (dialogCtrl != null) {
                                
                            	boolean show = false;
                            	
                            	// When push_show_dialog_by_s_level is non-zero, only pushes whose
                            	// grade contains "s" get a dialog; the rest record status 5.
                            	int showDlg = AppCore.getConfigStore().getInt("push_show_dialog_by_s_level", 0);
                            	if(popOps.contains("s") || showDlg == 0){
	                            	show = dialogCtrl.show(showContent, id);
	                            }
                                
                                if (show) {
                                	updatePushStatus(pushId, 4);
                                } else {
                                	updatePushStatus(pushId, 5);
                                }
                            } else {
                            	updatePushStatus(pushId, 5);
                                if (PushLog.isDebugEnabled()) {
                                	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
                        					+ "null:info=in app,else,not show");
                                }
                            }
                        }
                    } else {
                    	if(PushLog.isDebugEnabled()){
                    		PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
                        					+ "null:info=pushid is aready exist!");
                    	}
                    }
                }
            }
        }
    }
    
    /**
     * Maps the news JSON: top-level id, ct (creation time, parsed through double so forms such as
     * "1.7E12" work) and ext, plus a nested cn string holding tl, cv, cn and it. Returns null for
     * null input or invalid JSON. Other exceptions, such as from a missing ct, are not caught
     * here.
     */
    public NewsMessage parsePushContent(String content){
    	NewsMessage newsMessage = null;
    	if(content != null){
			newsMessage = new NewsMessage();
			try{
				Map map = JsonUtil.parseMap(content);
				
				newsMessage.setId((String) map.get("id"));
				newsMessage.setCreateTime((long) Double.parseDouble((String)map.get("ct")));
				newsMessage.setExt((String) map.get("ext"));
	          
				Map cnMap = JsonUtil.parseMap((String)map.get("cn"));
				newsMessage.setTitle((String) cnMap.get("tl"));
				newsMessage.setCv((String) cnMap.get("cv"));
				newsMessage.setContent((String) cnMap.get("cn"));
				newsMessage.setIt((String) cnMap.get("it"));
			}catch (JSONException e) {
				newsMessage = null;
			}
		}
    	
    	return newsMessage;
    }
    
    /**
     * Handles a MiPushMessage when init or a screen has already supplied a context. The payload
     * JSON supplies stockcode, alert, seq, id and msgtype. optString yields "" and optLong yields
     * 0 for missing keys, so a missing or unparsable id only logs. Stored rows get importance 10
     * and msgtype as their type.
     */
    public void processXiaomiPushMessage(MiPushMessage msg, Context con){
    	PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPushB:");
    	if(PushLog.isDebugEnabled()){
			PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processXiaomiPush:" 
					+ "null:info=enter");
		}
    	
    	if(msg == null || msg.getContent() == null){
    		//异常推送
    		PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPushB:1");
    	}else{
    		
            String rawContent = msg.getContent();
            
            String stockCode, content, seq;
            long pushId;
            int msgType;
            
            try {
                JSONObject obj = new JSONObject(rawContent);
                stockCode = obj.optString("stockcode");
                content = obj.optString("alert");
                seq = obj.optString("seq");
                pushId = obj.optLong("id");
                msgType = obj.optInt("msgtype");
            } catch (Exception e) {
                e.printStackTrace();
                
                if(PushLog.isDebugEnabled()){
                	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processXiaomiPush:" 
    						+ "null:info=parse error");
                }            
                return;
            }
            
            // A push id of 0 cannot be deduplicated or tracked by updatePushStatus, which ignores
            // non-positive ids, so the message is only logged.
            if(pushId == 0){
            	if(PushLog.isDebugEnabled()){
            		PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processXiaomiPush:" 
            						+ "null:content=" + content + ",pushId=" + pushId);
            	}
            	
            }else{
            	PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPushB:2");
                todayCount = getTodayMessageCount();
                if (todayCount >= getLongConfig("total_count", 500)) {
                	
                	//通知服务器超出
                	updatePushStatus(pushId, 0);

                	if(PushLog.isDebugEnabled()){
                		PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
                						+ "null:info=outCount,totalCount="
                    					+ todayCount);
                	}
                    return;
                }
			    PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPushB:3");
			    
		        //保存推送id，获取推送信息成功,状态1
	            updatePushStatus(pushId, 1);
	            
	            // 1.根据消息类型确定是否刷新消息中心
	            int notifyType;
	            // msgtype 0, 1 and 3 refresh listeners in the foreground, while 2 does not. Any
	            // other value is dropped after status 1.
	            switch (msgType) {
	                case 0:
	                case 1:
	                case 3:
	                	notifyType = 0;
	                    break;
	                case 2:
	                    notifyType = 1;
	                    break;
	                default:
	                    if (PushLog.isDebugEnabled()) {
	                    	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
	                    					+ "null:info=default");
	                    }
	                    return;
	            }
		    
		        // 2.空值处理
		        if(content == null){
	            	content = "";
	            }
	            if(stockCode == null){
	            	stockCode = "";
	            }
	      	
	            if(seq == null){
	            	seq = "";
	            }
	            
	            PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPushB:4");
	            //记录有新的推送
	            if(serviceContext != null){
					SharedPreferences sp = serviceContext.getSharedPreferences(
							"push_setting.dat", Context.MODE_PRIVATE);
					if (sp != null) {
						SharedPreferences.Editor editor = sp.edit();
						PushSettingKeys pushKeys = AppCore.getPushSettingKeys();
						if (editor != null) {
							if (pushKeys != null) {
								editor.putBoolean(pushKeys.getKey(), true);
							}
							else {
								editor.putBoolean(NEW_PUSH, true);
							}
							editor.commit();
						}
					}
				}
				
				//检查该pushid是否已入库
	            int id = findMessageId(Long.toString(pushId));                   
	            if(PushLog.isDebugEnabled()){
	            	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
	    					+ "null:info=checkReceivedPush,id="+id);
	            }
	            
	            if (id == -1) {
	                // 3.入库
	            	if(PushLog.isDebugEnabled()){
	                	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
	                					+ "null:info=insertSANMessage_before");
	                }                    	
	            	
	                id = insertMessage(content, stockCode, seq, 10, msgType, 0, pushId);

	                if(PushLog.isDebugEnabled()){
	                	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
	    					+ "null:info=insertSANMessage_after");
	                }
	                //数据落库成功 状态2
	                updatePushStatus(pushId, 2);
                
	                //4.不在前台时发通知或打开页面，否则弹框
                    PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPushB:5");
	                if (this.foregroundContext == null) {
	                	
	                	// In the background nothing is shown when con is null, and the status
	                	// stays 2. If msg.isNotified() is false a local notification is posted; if
	                	// it is true, Hexin is started directly with the message id. Both cases
	                	// record status 3.
	                	if(con != null){	                		    
		                	if(!msg.isNotified()){
			                	PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPushB:6");
		                        if(PushLog.isDebugEnabled()){
		                        	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
		                					+ "null:info=showNotification");
		                        }
				
								showNotification(con, content, id);
		                        updatePushStatus(pushId, 3);		
		                	}else{
		                		if(PushLog.isDebugEnabled()){
			                    	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
			                					+ "null:info=showNotification");
			                    }	
		                		
		                		/* 启动Hexin */
						    	Bundle bundle = new Bundle(2);
			                    bundle.putString("ACCESS", "PUSH");
			                    bundle.putInt("PUSH_ID", id);

			                    Intent intent = new Intent(con, Hexin.class);
			                    intent.putExtras(bundle);
			                    // FLAG_ACTIVITY_NEW_TASK is needed because con need not be an
			                    // activity context.
			                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			                    con.startActivity(intent);
			                    
			                    updatePushStatus(pushId, 3);
		                	}
	                	}
	                	
	                } else {
	                    PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPushB:7");
                        if(PushLog.isDebugEnabled()){
                        	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
                					+ "null:info=in app");
                		}

                        if(this.listeners != null){
                        	Iterator it = this.listeners.iterator();
                        	while(it.hasNext()){
                        		PushListener listener = (PushListener)(it.next());
                        		//用于刷新消息中心
                        		if(notifyType == 0)
                                    listener.notityPushUpdate();
                        	}
                        }
                        
                        PushDialogController dialogCtrl  = AppCore.getPushDialogController();
                        if (dialogCtrl != null) {
                            
                        	// Unlike the socket path, the dialog here is not filtered by grade.
                        	boolean show = dialogCtrl.show(content, id);
	                        if (show) {
	                        	updatePushStatus(pushId, 4);
	                        } else {
	                        	updatePushStatus(pushId, 5);
	                        }
                        } else {
                        	updatePushStatus(pushId, 5);
	                            if (PushLog.isDebugEnabled()) {
	                            	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
	                    					+ "null:info=in app,else,not show");
	                            }
	                        }
	                    }
	                } else {
	                	if(PushLog.isDebugEnabled()){
	                		PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
	                    					+ "null:info=pushid is aready exist!");
	                	}
	                } 
            }
    	}
    }
    
    /**
     * Entry point for MiPushMessage callbacks. If init or a screen has already supplied a context,
     * it delegates to processXiaomiPushMessage. Otherwise it initialises lazily from con:
     * properties, version, database and purge only, without the connectivity receiver or restoring
     * pushIdMap. For msgtype 0 to 3 it then stores the message and opens Hexin. Statuses are saved
     * through con because CommunicationService may have no instance.
     */
    public void processXiaomiPush(MiPushMessage msg, Context con){
    	
    	PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPush:");
    	if(PushLog.isDebugEnabled()){
			PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processXiaomiPush:" 
					+ "null:info=enter");
		}
    	
    	if(this.serviceContext != null
    			|| this.foregroundContext != null){
    		processXiaomiPushMessage(msg, con);
    		return;
    	}
    	
    	if(msg != null && msg.getContent() != null){
    		PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPush:1");
    		
    		// When already initialised, the lazy setup is skipped and the existing database is
    		// reused.
    		if (!this.initialized) {
                PushLog.info(LOG_MODULE, "PushService_init:info=1", false);

                this.reserveDays = (int) getLongConfig("message_reserve_day", 2);
                // If the properties cannot be loaded, the push is dropped, since no database would
                // be open to store it.
                if (loadPushProperties(con)) {
                	version = parseVersion();
                    openDatabase(con);
                    cleanExpiredMessages();
                    this.initialized = true;
                } else {
                	return;
                }
    		}
    		
    		PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPush:2");
            String rawContent = msg.getContent();
            
            String stockCode, content, seq;
            long pushId;
            int msgType;
            
            try {
                JSONObject obj = new JSONObject(rawContent);
                stockCode = obj.optString("stockcode");
                content = obj.optString("alert");
                seq = obj.optString("seq");
                pushId = obj.optLong("id");
                msgType = obj.optInt("msgtype");
            } catch (Exception e) {
                e.printStackTrace();
                
                if(PushLog.isDebugEnabled()){
                	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processXiaomiPush:" 
    						+ "null:info=parse error");
                }            
                return;
            }
            
            if(pushId == 0){
            	if(PushLog.isDebugEnabled()){
            		PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processXiaomiPush:" 
            						+ "null:content=" + content + ",pushId=" + pushId);
            	}
            	
            }else{
            	PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPush:3");
                todayCount = getTodayMessageCount();
                if (todayCount >= getLongConfig("total_count", 500)) {
                	
                	//通知服务器超出
                	updatePushStatus(con, pushId, 0);

                	if(PushLog.isDebugEnabled()){
                		PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
                						+ "null:info=outCount,totalCount="
                    					+ todayCount);
                	}
                    return;
                }
			    
		        //保存推送id，获取推送信息成功,状态1
	            updatePushStatus(con, pushId, 1);
	            
	            switch (msgType) {
	                case 0:
	                case 1:
	                case 2:
	                case 3:
		                // 1.空值处理
				        if(content == null){
			            	content = "";
			            }
			            if(stockCode == null){
			            	stockCode = "";
			            }
			      	
			            if(seq == null){
			            	seq = "";
			            }
			            // Here status 2 is written before the insert, and the final status after
			            // opening Hexin is 4 rather than 3.
			            updatePushStatus(con, pushId, 2);
			            PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPush:4");
			            //记录有新的推送
			            if(con != null) {
			            	PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPush:5");
							SharedPreferences sp = con.getSharedPreferences(
									"push_setting.dat", Context.MODE_PRIVATE);
							if (sp != null) {
								SharedPreferences.Editor editor = sp.edit();
								PushSettingKeys pushKeys = AppCore.getPushSettingKeys();
								if (editor != null) {
									if (pushKeys != null) {
										editor.putBoolean(pushKeys.getKey(), true);
									}
									else {
										editor.putBoolean(NEW_PUSH, true);
									}
									editor.commit();
								}
							}
						}
						//检查该pushid是否已入库
			            int id = findMessageId(Long.toString(pushId));                   
			            if(PushLog.isDebugEnabled()){
			            	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
			    					+ "null:info=checkReceivedPush,id="+id);
			            }
			            
			            if (id == -1) {
			                // 2.入库
			            	if(PushLog.isDebugEnabled()){
			                	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
			                					+ "null:info=insertSANMessage_before");
			                }            
			            	
			                id = insertMessage(content, stockCode, seq, 10, msgType, 0, pushId);

			                if(PushLog.isDebugEnabled()){
			                	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
			    					+ "null:info=insertSANMessage_after");
			                }
			                PushLog.trace("XIAOMI_TAG", "PushService_processXiaomiPush:6");
		                
			                //3.打开Hexin
		                	if(con != null){	                		    
		                		if(PushLog.isDebugEnabled()){
			                    	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
			                					+ "null:info=showNotification");
			                    }	
		                		
						    	Bundle bundle = new Bundle(2);
			                    bundle.putString("ACCESS", "PUSH");
			                    bundle.putInt("PUSH_ID", id);

			                    Intent intent = new Intent(con, Hexin.class);
			                    intent.putExtras(bundle);
			                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			                    con.startActivity(intent);
			                    
			                    updatePushStatus(con, pushId, 4);
		                	}
			            } else {
			            	if(PushLog.isDebugEnabled()){
			            		PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
			                					+ "null:info=pushid is aready exist!");
			            	}
			            }
	                    break;
	                default:
	                    if (PushLog.isDebugEnabled()) {
	                    	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
	                    					+ "null:info=default");
	                    }
	                    break;
	            }
            }
    	}
    }

    /**
     * Refuses empty text, a negative id or a null context. The notification opens Hexin with
     * ACCESS=PUSH and PUSH_ID=id. It cancels itself when tapped, plays the default sound, blinks
     * the LED 1 s on and 1 s off, and vibrates with vibratePattern.
     */
    private void showNotification(Context context, String content, int id) {
    	if (PushLog.isDebugEnabled()) {
    		PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
					+ "null:info=showNotification,content=" + content
					+ "id=" + id + "notificationWindow=" + context);
    	}
    	
        if (content == null || content.length() == 0 || id < 0 || context == null) {
        	PushLog.info(LOG_MODULE, "PushService_showNotification:something wrong!,content="
        			+ content + ",id=" + id + ",notificationWindow=" + context, true);
        	
            return;
        }

        String notificationTitle = context.getResources().getString(R.string.push_notification_title);
        Bundle bundle = new Bundle(2);
        bundle.putString("ACCESS", "PUSH");
        bundle.putInt("PUSH_ID", id);

        Intent intent = new Intent(context, Hexin.class);
        intent.putExtras(bundle);

        Notification notification = new Notification(R.drawable.icon_push_notify, content, System.currentTimeMillis());

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        notification.defaults = Notification.DEFAULT_SOUND;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;

        notification.vibrate = vibratePattern;

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_push_status);
        contentView.setTextViewText(R.id.content, content);

        notification.contentView = contentView;
        // The request code is the message id, so each message keeps its own PUSH_ID extra; with a
        // shared code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, notificationTitle, content, pendingIntent);

        NotificationManager notiMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if(PushLog.isDebugEnabled()){
        	PushLog.record(LOG_SUBMODULE, -1, -1, -1,LOG_MODULE + "_processSan:" 
					+ "null:info=showNotification,show");
        }
        // The notification id is the message id plus 10000, so notifying again for the same
        // message replaces the earlier notification.
        notiMgr.notify(id + 10000, notification);
    }

    /************************************************************************************************/
    /** ------------------------ Methods for config ------------------------ **/
    /************************************************************************************************/

    public long getLongConfig(String id, long defaultValue) {
        // Values are parsed as int, so a missing key (null) or text that is not an int, such as
        // "abc" or "3000000000", keeps the default.
        if (this.pushConfig != null) {
            String value = this.pushConfig.getProperty(id);
            try {
                defaultValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }

        return defaultValue;
    }

    public String getConfig(String id, String defaultValue) {
        // The default applies only when no properties are loaded; with properties loaded, a
        // missing key returns null.
        return this.pushConfig != null ? this.pushConfig.getProperty(id) : defaultValue;
    }

    /************************************************************************************************/
    /** ----------------------- Methods for storage ---------------------- **/
    /************************************************************************************************/
    private void openDatabase(Context context) {
        // The helper is opened at schema version 1. If push_message is absent, a table named
        // sanMessage is dropped and the helper's onCreate is called directly to build
        // push_message.
        SQLiteOpenHelper helper = new PushDbHelper(this, context, PUSH_DATABASE, null, 1);
        this.database = helper.getWritableDatabase();
        if (!isTableExists(this.database)) {
            dropOldTable(this.database);
            helper.onCreate(database);
        }
    }

    private void dropOldTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("DROP TABLE IF EXISTS ");

        db.execSQL(sql.toString() + "sanMessage");
    }

    /**
     * Counts sqlite_master rows of type table named push_message; exactly one means the table is
     * present.
     */
    private boolean isTableExists(SQLiteDatabase db) {
        int count = 0;

        StringBuilder sql = new StringBuilder();
        sql.append("select count(type) from sqlite_master where type='table' and name in (");
        sql.append("'" + "push_message" + "'");
        sql.append(")");

        Cursor cursor = db.rawQuery(sql.toString(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

            cursor.close();
        }

        return (count == 1);
    }

    private boolean isDatabaseOpen() {
        return (this.database != null && this.database.isOpen());
    }

    /**
     * Time is stored as the decimal text of the current epoch milliseconds and pushid as text,
     * matching the text comparisons in the queries. Returns the new rowid cast to int, or -1 when
     * the database is closed or the insert fails.
     */
    public int insertMessage(String content, String stockCode, String seq, int importance, int type, int flag, long pushId) {
        int id = -1;

        if (isDatabaseOpen()) {
            ContentValues values = new ContentValues();
            values.put("content", content);
            values.put("stockcode", stockCode);
            values.put("seq", seq);
            values.put("importance", importance);
            values.put("type", type);
            values
            .put("flag", flag);
            values.put("time", "" + System.currentTimeMillis());
            values.put("pushid", String.valueOf(pushId));
            id = (int) database.insert("push_message", "content", values);// 返回插入行的rowId，如果插入失败，返回-1
        }

        return id;
    }

    /**
     * Records a message that arrived by another route. If its push id is already stored, that row
     * is marked read; otherwise a new row is inserted already read (flag 1). The push id must be
     * numeric, or Long.parseLong throws.
     */
    public void saveMessage(PushRecord record) {
    	// Save new item.
        if (isDatabaseOpen() && record != null && record.getPushId() != null) {
        	String pushId = record.getPushId();
        	int id = findMessageId(pushId);
        	if(id != -1){
        		//已存在pushid相同的消息
        		String sql = "UPDATE push_message SET flag = 1 WHERE pushid = ?";
            	database.execSQL(sql, new Object[] { record.getPushId() });
        	}else{
        		//存入不存在的自推
	        	long pushId2 = Long.parseLong(record.getPushId());	
	        	insertMessage(record.getContent(), record.getStockCode(), record.getSeq(), record.getImportance(), record.getType(), 1, pushId2);
        	}        
        }
    }

    /**
     * Returns the _id of the first row with this push id, or -1 when there is none or the database
     * is closed.
     */
    private int findMessageId(String pushId) {
        int id = -1;
        if (!isDatabaseOpen()) {
            return id;
        }

        String query = "SELECT _id FROM push_message where pushid = ?";
        Cursor cursor = this.database.rawQuery(query, new String[] { pushId });
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();

        return id;
    }
    /**
     * Both id and flag are ints concatenated straight into the SQL text.
     */
    private void updateFlag(int id, int flag) {
        if (isDatabaseOpen()) {
            String sql = "UPDATE push_message SET flag = " + flag + " WHERE _id = " + id;

            database.execSQL(sql);
        }
    }


    // 根据id查找
    private Cursor queryMessageCursor(int id) {
        // The column order here fixes the indexes read in getMessageById. The caller must close
        // the cursor; null is returned when the database is closed.
        Cursor cursor = null;

        if (isDatabaseOpen()) {
            String query = "SELECT content, stockcode, seq, importance, type, flag, time,pushid" +
                    " FROM push_message" +
                    " WHERE _id = " + id;
            cursor = this.database.rawQuery(query, null);
        }

        return cursor;
    }


    /**
     * Skipped entirely when the database is locked by this or another thread, so that purge waits
     * for a later call. SQL errors are printed and swallowed, and time is compared as text.
     */
    private void deleteMessagesBefore(long clockTime) {
    	try {
	        if (isDatabaseOpen()) {
	            String sql = "DELETE FROM push_message" +
	            		" WHERE time <=  '" + clockTime + "'";
	            if(!database.isDbLockedByCurrentThread() && !database.isDbLockedByOtherThreads()){
	            	try{
			            database.execSQL(sql);
	            	}catch(SQLException e){
	            		e.printStackTrace();
	            	}
	            }
	        }
    	} catch (Exception e) {
    	}
    }


    /**
     * Counts rows whose stored time lies between local midnight and 23:59:59 today, compared as
     * text. Same-length digit strings order like their values, so the count holds for 13-digit
     * millisecond times. Returns 0 when the database is closed or the query fails.
     */
    public int getTodayMessageCount() {
        int totalCount = 0;

        if (isDatabaseOpen()) {
            Calendar calender = Calendar.getInstance();
            calender.set(Calendar.HOUR_OF_DAY, 0);
            calender.set(Calendar.MINUTE, 0);
            calender.set(Calendar.SECOND, 0);
            calender.set(Calendar.MILLISECOND, 0);
            long start = calender.getTimeInMillis();
            calender.set(Calendar.HOUR_OF_DAY, 23);
            calender.set(Calendar.MINUTE, 59);
            calender.set(Calendar.SECOND, 59);
            calender.set(Calendar.MILLISECOND, 99);
            long end = calender.getTimeInMillis();

            String query = "SELECT COUNT(_id) FROM push_message" +
            		" where time BETWEEN '" + start + "' AND '" + end + "'";
            
            try {
            	Cursor cursor = this.database.rawQuery(query, null);
	            if (cursor != null) {
	                if (cursor.moveToFirst()) {
	                    totalCount = cursor.getInt(0);
	                    cursor.close();
	                } else {
	                    cursor.close();
	                }
	            }
            } catch (Exception e) {
            }
        }

        return totalCount;
    }
    /**
     * 获取PushService单例
     * 
     * @return PushService
     */
    public static PushService getInstance() {
        // Created on the first call; after releaseInstance, a new uninitialised instance is
        // created.
        if (instance == null) {
            instance = new PushService();
        }

        return instance;
    }

    /**
     * 释放PushService单例
     */
    public static void releaseInstance() {
        // The service is closed first, so the alarm is cancelled and the database closed before
        // the reference is dropped.
        if (instance != null) {
            instance.closeService();
            instance = null;
        }
    }

    /**
	 * 处理通知点击事件，或者消息中心中消息点击事件
	 * @param id 消息中心里消息的ID
	 */
    public void processClick(int id) {
    	// Looks up the stored row by local id and routes on its stored type. Types 0 and 2 open
    	// the stock page when AppCore knows the stock name, otherwise the message center when a
    	// msg id exists. Types 1 and 3 with a msg id mark the row read and open a news list;
    	// without one they fall back to the stock page. Other types do nothing.
    	if (id < 0) {
			return;
		}
    	
		PushMessage msg = PushService.getInstance().getMessageById(id);
		
		if (msg == null) {
			return;
		}
		
		String stockCode = msg.getStockCode();		
		String msgId = msg.getMsgId();
		String seq = msg.getSeq();
		
		switch(msg.getType()){
			case 0:
				String stockName = AppCore.getStockName(stockCode);
				if(stockName != null && !"".equals(stockName)){
					openStockPage(stockCode, id, seq);
				} else {
					if (msgId != null && !"".equals(msgId)) {
						openMsgCenter(msgId, id, seq);
					}
				}
				break;
			case 1:
				if (msgId != null) {
					PushService.getInstance().markRead(id);
					PageAction request = new PageAction(0, 2102);
					
					// When qs_type is neither 10000 nor 1, the plain PageAction(0, 2102) created
					// above is executed instead of a news list. AppCore's ConfigStore must exist
					// here.
					int type = AppCore.getConfigStore().getInt("qs_type", 
        					10000);
					if(type == 10000 || type == 1){
						request = buildListMessage(type, msg);
					} 
					
					AppCore.executeAction(request);
					
					AppCore.getStatManager().record(seq, 1);
				} else if (stockCode != null && !"".equals(stockCode)) {
					openStockPage(stockCode, id, seq);
				}
				break;
			case 2:
				stockName = AppCore.getStockName(stockCode);
				if(stockName != null && !"".equals(stockName)){
					
					openStockPage(stockCode, id, seq);
					
				} else {
					if (msgId != null && !"".equals(msgId)) {
						
						openMsgCenter(msgId, id, seq);
						
					}
				}
				break;
			case 3:
				if (msgId != null) {
					PushService.getInstance().markRead(id);
					PageAction request = new PageAction(0, 2102);
					
					int type = AppCore.getConfigStore().getInt("qs_type", 
        					10000);
					if(type == 10000 || type == 1){
						request = buildListMessage(type, msg);
					} 
					
					 AppCore.executeAction(request);
					
					AppCore.getStatManager().record(seq, 1);
				} else if (stockCode != null && !"".equals(stockCode)) {
					openStockPage(stockCode, id, seq);
				}
				break;
		}		
	}
	
	/**
	 * Builds a one-item news list from the stored content JSON. qs_type 1 fills title, content,
	 * source, cv, read flag, creation time and msgId; 10000 fills only the id. On a parse error
	 * the list is sent empty. The bundle starts at index 0 and sets needRequest so that the page
	 * requests fresh data.
	 */
	private PageAction buildListMessage(int type, PushMessage msg) {
		PageAction request = new PageAction(1, 2103);

		Bundle bundle = new Bundle();
		String param = msg.getContent();
		ArrayList newsItems = new ArrayList();	
		
		NewsMessage newsMessage;
		try {
			Map map = JsonUtil.parseMap(param);
			newsMessage = new NewsMessage();
			if (type == 1) {
				newsMessage.setTitle((String) map.get("title"));
				newsMessage.setContent((String) map.get("content"));
				newsMessage.setSource((String) map.get("source"));
				newsMessage.setCv((String) map.get("cv"));
				newsMessage.setRead(Integer.parseInt((String) map.get("read")));
				newsMessage.setCreateTime(Long.parseLong((String) map.get("createtime")));
				newsMessage.setId((String) map.get("msgId"));
			} else if (type == 10000) {
				newsMessage.setId((String) map.get("id"));
			}
			newsItems.add(newsMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		bundle.putInt("index", 0);
		bundle.putSerializable("list", newsItems);
		bundle.putBoolean("needRequest", true);
		ActionData data = new ActionData(12, bundle);
		request.setData(data);
		
		return request;
	}
    
    /**
     * Does nothing unless AppCore returns a stock name. Otherwise it marks the message read,
     * executes a StockRequest for page 2205 with the stock and records the sequence with the stat
     * manager.
     */
    private void openStockPage (String stockCode, int id, String seq) {
		String stockName = AppCore.getStockName(stockCode);
		if (stockName != null) {
			StockInfo stockInfo = new StockInfo(stockName, stockCode);
			PushService.getInstance().markRead(id);
			StockRequest stockRequest = new StockRequest(1, 2205, (byte) 1);
			ActionParam param = new ActionParam(1, stockInfo);
			param.prepare();
			stockRequest.setParam(param);
			AppCore.executeAction(stockRequest);
			AppCore.getStatManager().record(seq, 1);
		}
    }
    
    /**
     * Formats the message-center URL from a string resource with the msg id and a fixed second
     * argument, using the dialog controller's context, so a controller must be registered with
     * AppCore.
     */
    private void openMsgCenter (String msgId, int id, String seq) {
    	if (msgId != null) {
			PushService.getInstance().markRead(id);
			PushDialogController controller = AppCore
					.getPushDialogController();
			PageAction request = new PageAction(1, 2727);
			ActionParam param = new ActionParam(19, null);
			String url = String.format(controller.getContext().getString(
					R.string.push_msgcenter_url), msgId, "G037.08.55.1.32");
			param.setValue(url);
			request.setParam(param);		
			AppCore.executeAction(request);
			AppCore.getStatManager().record(seq, 1);
		}
    }
    
    /**
     * 处理状态，状态量
     * @param pushId
     * @param pushStatus
     */
    public void updatePushStatus(long pushId, int pushStatus){
    	// Keeps only positive push ids and non-negative statuses, and a later status overwrites an
    	// earlier one. After each change the whole map is serialized and saved through
    	// CommunicationService's instance, so initPushIdsMap can restore it after a restart.
    	if(pushId > 0 && pushStatus >= 0 && this.pushIdMap != null){
    		PushIdStatus status = (PushIdStatus)this.pushIdMap.get(pushId);
    		if(status == null){
    			PushIdStatus newStatus = new PushIdStatus(this);
    			newStatus.status = pushStatus;
    			newStatus.pushId = pushId;
    			pushIdMap.put(pushId, newStatus);
    		}else{
    			status.status = pushStatus;
    			pushIdMap.put(pushId, status);
    		}
    		//存到本地
    		String pushIds = serializePushIds(pushIdMap);
    		PushSettingsProvider.getInstance().getStore().savePushIds(CommunicationService.getInstance(), pushIds);
    	}
    }
    
    
    /**
     * Same as the overload above, but saves through the given context, for the path where
     * CommunicationService may have no instance.
     */
    public void updatePushStatus(Context con,long pushId, int pushStatus){
    	if(pushId > 0 && pushStatus >= 0 && this.pushIdMap != null){
    		PushIdStatus status = (PushIdStatus)this.pushIdMap.get(pushId);
    		if(status == null){
    			PushIdStatus newStatus = new PushIdStatus(this);
    			newStatus.status = pushStatus;
    			newStatus.pushId = pushId;
    			pushIdMap.put(pushId, newStatus);
    		}else{
    			status.status = pushStatus;
    			pushIdMap.put(pushId, status);
    		}
    		//存到本地
    		String pushIds = serializePushIds(pushIdMap);
    		PushSettingsProvider.getInstance().getStore().savePushIds(con, pushIds);
    	}
    }
    
    
    /**
     * Sends a type 5 packet with one attribute, tag 16, holding the decimal text of the push id;
     * 123 becomes the bytes of "123". It uses the static version, which is 0 until parseVersion
     * has run.
     */
    public static void sendAck(long pushId){
    	PushAttribute attri = new PushAttribute(16, String.valueOf(pushId).getBytes());
    	List<PushAttribute> attriList = new ArrayList<PushAttribute>();
    	attriList.add(attri);
    	
    	byte[] message = PushPacketFactory.buildPacket(5, version, attriList);
    	
    	AppCore.sendPacket(8888, 65280, 131072, message, 0,
    			message.length, true, true, true, 1);
    } 
    
    /**
     * Joins the entries as id:status separated by commas, with no trailing separator, e.g. {123=2,
     * 456=5} gives "123:2,456:5" in HashMap iteration order. An empty map gives "", which
     * sendHeartbeat treats as nothing to report. The format matches what initPushIdsMap parses.
     */
    private String serializePushIds(HashMap pushIdMap){
    	if(pushIdMap == null){
    		return null;
    	}
    	
    	StringBuffer sb = new StringBuffer();
    	Iterator it = pushIdMap.keySet().iterator();
    	int i = 0;
    	while(it.hasNext()){
	    	Long key = (Long)it.next();
	    	i++;
	    	PushIdStatus status = (PushIdStatus)pushIdMap.get(key);
	    	// The running counter reaches the map size only on the last key, which is the only
	    	// entry written without a following comma.
	    	if(i >= pushIdMap.keySet().size()){
	    		sb.append(status.pushId);
		    	sb.append(":");
		    	sb.append(status.status);
	    	}else{
		    	sb.append(status.pushId);
		    	sb.append(":");
		    	sb.append(status.status);
		    	sb.append(",");
	    	}
    	}
    	
    	return sb.toString();
    }
}
