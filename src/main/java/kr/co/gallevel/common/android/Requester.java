/*
 * Posts form parameters to a server's Command endpoint through one HTTP client that all instances
 * share, then parses the JSON reply. A reply whose status is LOGIN_FAIL sends a login through
 * RequesterForKeepLogined with the stored credentials. That requester then calls finish or fail on
 * this object, which resends the original parameters or reports failure. Results go to an
 * IRequestObserver in synchronous mode, or as Messages to the RequestAsyncHandler passed to
 * setAsync. After a network or parse failure, the IReconnect decides whether the same parameters
 * are sent again or the failure is reported.
 */
package kr.co.gallevel.common.android;

import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class Requester implements IRequest2Observer{
	/**
	 * Static and pooled so requests from several threads and instances share connections; both the
	 * connect and the read timeout are 30000 ms.
	 */
	private static HttpClient httpClient;
	static {
		if(httpClient ==  null) {
	    	httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
	    	HttpParams httpParams = httpClient.getParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
	    	HttpConnectionParams.setSoTimeout(httpParams, 30000);		
		}
	}
	private IConfig config;
	private IRequestObserver observer;
	/**
	 * Failure text for asynchronous callers. Each submit clears it and only the relogin failure
	 * paths in finish set it, so it stays null after a plain network failure.
	 */
	private String message;
	private boolean async;
	/**
	 * Receives what=1 with the reply body as obj on success and what=0 on failure, always placed
	 * at the front of its queue.
	 */
	private RequestAsyncHandler asyncHandler;
	
	/**
	 * Names used to build the relogin request: the command value and the keys for user id and
	 * password; the password key is also the one masked in the request log.
	 */
	private String 파라미터로그인커맨드명;
	private String 파라미터아이디명;
	private String 파라미터패스워드명;
	/**
	 * Last parameters submitted; every retry, after relogin or reconnect, resends this same map,
	 * so the caller must not change it while a request is pending.
	 */
	private Map<String, String> sourceParamMap;
	/**
	 * Extra pairs added to the login request; entries with null values are skipped.
	 */
	private Map<String, String> 추가파라미터;
	
	public void setParameterLoginCommandName(String 파라미터로그인커맨드명) {
		this.파라미터로그인커맨드명 = 파라미터로그인커맨드명;
	}
	
	public void setParameterIDName(String 파라미터아이디명) {
		this.파라미터아이디명 = 파라미터아이디명;
	}
	
	public void setParameterPasswordName(String 파라미터패스워드명) {
		this.파라미터패스워드명 = 파라미터패스워드명;
	}
	
	public void setParameterOptional(Map<String, String> 추가파라미터) {
		this.추가파라미터 = 추가파라미터;
	}
	
	/**
	 * Never null: the constructors and setReconnect put in a policy that never retries when none
	 * is given.
	 */
	private IReconnect 재접속처리;
	private RequesterForKeepLogined reLoginRequest;
	
	public Requester(IConfig config, IRequestObserver observer) {
		this.config = config;
		this.observer = observer;
		this.async = false;
		// Shares the static client and reports back to this object through the finish and fail
		// methods of IRequest2Observer below.
		this.reLoginRequest = new RequesterForKeepLogined(config,httpClient,this);

		this.파라미터로그인커맨드명 = "LoginCommand";
		this.파라미터아이디명 = "userId";
		this.파라미터패스워드명 = "userPassword";

		this.재접속처리 = new IReconnect() {
			public void reset() {
			}
			
			public boolean isReconnect() {
				return false;
			}
		};
	}

	/**
	 * With no observer, synchronous results go nowhere; only asynchronous mode delivers them.
	 */
	public Requester(IConfig config) {
		this.config = config;
		this.observer = null;
		this.async = false;
		
		this.파라미터로그인커맨드명 = "LoginCommand";
		this.파라미터아이디명 = "userId";
		this.파라미터패스워드명 = "userPassword";

		this.reLoginRequest = new RequesterForKeepLogined(config,httpClient,this);
		this.재접속처리 = new IReconnect() {
			public void reset() {
			}
			
			public boolean isReconnect() {
				return false;
			}
		};
	}
	
	public void setReconnect(IReconnect 재접속처리) {
		this.재접속처리 = 재접속처리;
		if(this.재접속처리 == null) {
			this.재접속처리 = new IReconnect() {
				public void reset() {
				}
				
				public boolean isReconnect() {
					return false;
				}
			};
		}
	}
	
	public String getMessage() {
		return message;
	}

	public boolean isAsync() {
		return async;
	}

	/**
	 * A null handler switches back to synchronous mode. A non-null one is given this requester and
	 * the observer, and the relogin requester is set to the same mode.
	 */
	public void setAsync(RequestAsyncHandler asyncHandler) {
		if(asyncHandler == null) {
			this.async = false;
			this.asyncHandler = null;
		}else {
			this.async = true;
			this.asyncHandler = asyncHandler;
			this.asyncHandler.setInfo(this, observer);
		}
		this.reLoginRequest.setAsync(async);
	}

	/**
	 * Reads the reply on the ExecuteMethod thread in asynchronous mode; it follows the synchronous
	 * branch of submitWithParameters but reports through asyncHandler instead of the observer.
	 */
	class Handler implements ResponseHandler {
		Requester request;
		
		Handler(Requester request) {
			this.request = request;
		}		
		
		public String handleResponse(HttpResponse response) {
			BufferedReader reader = null;
			String resultString = null;			
			
	        try {
	            HttpEntity entityResponse = response.getEntity();
	            reader = new BufferedReader(new InputStreamReader(entityResponse.getContent(),"UTF-8"),8);
            	
	        	
	        	try {
	        		
	         		// reset runs as soon as a reply body is available and before parsing, so a
	         		// reply that then fails to parse has still reset the policy.
	         		재접속처리.reset();

	         		StringBuilder sb = new StringBuilder();
		        	String line = null;
		        	// readLine drops line breaks, so a multi-line reply is joined into one string
		        	// before parsing.
		        	while((line = reader.readLine()) != null) {
		        		sb.append(line);
		        	}
		        	
		        	resultString = sb.toString();
		        	
		        	JSONObject jsonObject = new JSONObject(resultString);
		        	
		    		// A missing status key throws JSONException, which lands in the catch below
		    		// just like a network failure.
		    		if(jsonObject.getString("status").equals("LOGIN_FAIL")) {
		    			String userId = config.getUserId();
			    		String password = config.getUserPassword();	    			
	
		    			String command = sourceParamMap.get("command");
		    			// When the login command itself was refused, the refusal reply is
		    			// delivered as an ordinary result instead of starting another login.
		    			if( command.equals(파라미터로그인커맨드명) ) {
				    		Message msg = new Message();
				    		msg.what = 1;
				    		msg.obj = resultString;
				    		asyncHandler.sendMessageAtFrontOfQueue(msg);
		    			}else {
		    				Map<String,String> loginParam = new HashMap<String,String>();
		    				loginParam.put("command",파라미터로그인커맨드명);
		    				loginParam.put(파라미터아이디명, userId);
		    				loginParam.put(파라미터패스워드명, password);

		    				if(추가파라미터 != null) {
		    					Iterator<String> iterator = 추가파라미터.keySet().iterator();
		    					while(iterator.hasNext()) {
		    						String keygap = iterator.next();
		    						String valueGap = 추가파라미터.get(keygap);
		    						if(valueGap != null)
		    							loginParam.put(keygap,valueGap);
		    					}
		    				}
		    				
		    				// The original request is not answered here; RequesterForKeepLogined
		    				// later calls finish or fail on this object, which resends
		    				// sourceParamMap or reports failure.
		    				reLoginRequest.submitWithParameters(loginParam);
		    			}
		    		}else {		
			    		Message msg = new Message();
			    		msg.what = 1;
			    		msg.obj = resultString;
			    		asyncHandler.sendMessageAtFrontOfQueue(msg);
		    		}
	        	}catch(Exception ee) {
	        		// 네트웍 단절 
		    		if(재접속처리.isReconnect()) {
		    			// A retry is a fresh submit, which starts a new thread in asynchronous
		    			// mode; only the IReconnect limits how often this repeats.
		    			submitWithParameters(sourceParamMap);
		    		}else {
			    		Message msg = new Message();
			    		msg.what = 0;
			    		asyncHandler.sendMessageAtFrontOfQueue(msg);
		    		}	            		
	        	}finally {
	                try{reader.close();}catch(Exception e){}
	        	}
	        	
	        }catch(Exception e) {
	    		if(재접속처리.isReconnect()) {
	    			submitWithParameters(sourceParamMap);
	    		}else {
		    		Message msg = new Message();
		    		msg.what = 0;
		    		asyncHandler.sendMessageAtFrontOfQueue(msg);
	    		}
	        }
	        
	        // ExecuteMethod ignores this return value because results travel through asyncHandler.
	        return resultString;
		}
	}
	
	
	/**
	 * Thread for one asynchronous post; it handles exceptions thrown by execute itself, such as
	 * connect or read timeouts, since the Handler catches its own.
	 */
	class ExecuteMethod extends Thread {
		HttpPost httpPost;
		Handler handler;
		public ExecuteMethod(HttpPost httpPost , Handler handler ) {
			this.httpPost  = httpPost;
			this.handler = handler;
		}

		@Override
		public void run() {
			try {
				httpClient.execute(httpPost, handler);
			} catch (Exception e) {
				Log.e("Request run",e.toString(),e);
				// 네트웍 단절 
	    		if(재접속처리.isReconnect()) {
	    			submitWithParameters(sourceParamMap);
	    		}else {
		    		Message msg = new Message();
		    		msg.what = 0;
		    		asyncHandler.sendMessageAtFrontOfQueue(msg);
	    		}
			}
		}
	}
	
	public void submitWithParameters(Map<String, String> paramMap) {
		this.sourceParamMap = paramMap;
		
		this.message = null;

        StringBuilder sb = new StringBuilder();
        String path = sb.append("https://").append(config.getServerIp())
                        .append(":").append(config.getServerPort())
                        .append("/").append(config.getAppName())
                        .append("/Command").toString();
        
        ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
        
        // Pairs are added in the map's iteration order, so a HashMap gives no fixed order in the
        // body or the log.
        Iterator<String> iter = paramMap.keySet().iterator();
        
    	Log.i("Request", path);
        while(iter.hasNext()) {
        	String key = iter.next();
        	String value = paramMap.get(key);
        	parameters.add(new BasicNameValuePair(key, value));
        	// 비밀번호 값은 로그에 남기지 않는다
        	Log.i("Request key,value", key+"," + (key.equals(파라미터패스워드명) ? "****" : value));
        }

        BufferedReader reader = null;
        String resultString = null;
        try {
			
            HttpPost httpPost = new HttpPost(path);
        	UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
            httpPost.setEntity(entity);
        	Log.i("Request", "execute start");
            
            // Asynchronous mode returns right after starting the thread; the rest is the
            // synchronous path, which blocks the caller until the reply is read.
            if(async) {
            	new ExecuteMethod(httpPost,new Handler(this) ).start();
            }else {
	            HttpResponse response = httpClient.execute(httpPost);
	        	Log.i("Request", "execute end");
	            HttpEntity entityResponse = response.getEntity();
	            reader = new BufferedReader(new InputStreamReader(entityResponse.getContent(),"UTF-8"),8);
                
	        	try {
	     
	         		재접속처리.reset();

		        	sb = new StringBuilder();
		        	String line = null;
		        	while((line = reader.readLine()) != null) {
		        		sb.append(line);
		        	}
		        	
		        	resultString = sb.toString();
		        	
		        	JSONObject jsonObject = new JSONObject(resultString);
		        	
		    		if(jsonObject.getString("status").equals("LOGIN_FAIL")) {
		    			String userId = config.getUserId();
			    		String password = config.getUserPassword();	    			
	
		    			String command = sourceParamMap.get("command");
		    			// As in the Handler, a refused login command goes to the observer as an
		    			// ordinary result.
		    			if( command.equals(파라미터로그인커맨드명) ) {
				    		if(observer != null)
				    			observer.finish(this, resultString);
		    			}else {
		    				Map<String,String> loginParam = new HashMap<String,String>();
		    				loginParam.put("command",파라미터로그인커맨드명);
		    				loginParam.put(파라미터아이디명, userId);
		    				loginParam.put(파라미터패스워드명, password);

		    				if(추가파라미터 != null) {
		    					Iterator<String> iterator = 추가파라미터.keySet().iterator();
		    					while(iterator.hasNext()) {
		    						String keygap = iterator.next();
		    						String valueGap = 추가파라미터.get(keygap);
		    						if(valueGap != null)
		    							loginParam.put(keygap,valueGap);
		    					}
		    				}
		    				
		    				reLoginRequest.submitWithParameters(loginParam);
		    			}
		    		}else {		
			    		if(observer != null)
			    			observer.finish(this, resultString);
		    		}
	             
	        	}catch(Exception ee) {
		    		// 네트웍 단절 
		    		if(재접속처리.isReconnect()) {
		    			submitWithParameters(sourceParamMap);
		    		}else {
		    			if(observer != null)
		    				observer.fail(this);
		    		}	            		
	        	}finally {
	                try{reader.close();}catch(Exception e){}
	        	}
            }
        }catch(Exception e) {
    		// 네트웍 단절 
    		if(재접속처리.isReconnect()) {
    			submitWithParameters(sourceParamMap);
    		}else {
	    		if(observer != null)
	    			observer.fail(this);
    		}
        }
	}
	
	@Override
	public void finish(RequesterForKeepLogined request, String result) {
        try {
        	JSONObject jsonObject = new JSONObject(result);
    		if( jsonObject.getString("status").equals("OK")) {
    			submitWithParameters(sourceParamMap);
    		}else {
    			if(async) {
    				message = "로그아웃되었습니다. 비밀번호가 바뀌었거나 네트웍문제일 수 있습니다.";
                    Message msg = new Message();
                    msg.what = 0;
                    
                    asyncHandler.sendMessageAtFrontOfQueue(msg);    				
    			}else {
		    		if(observer != null)
		    			observer.fail(this);
    			}
    		}
        }catch(JSONException e) {
			if(async) {
				message = e.toString();
                Message msg = new Message();
                msg.what = 0;
                
                asyncHandler.sendMessageAtFrontOfQueue(msg);    				
			}else {
	    		if(observer != null)
	    			observer.fail(this);
			}
        }
	}

	@Override
	public void fail(RequesterForKeepLogined request) {
		if(async) {
            Message msg = new Message();
            msg.what = 0;
            
            asyncHandler.sendMessageAtFrontOfQueue(msg);    				
		}else {
    		if(observer != null)
    			observer.fail(this);
		}
	}
}
