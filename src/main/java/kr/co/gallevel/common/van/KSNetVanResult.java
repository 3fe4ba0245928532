/*
 * Builds a KSNet result whose success rule depends on the 승인처리 flag. A null reply map gives a
 * failure taken from detailErrorMsg, with Status set to X. Otherwise a Status of X always fails
 * with Message1. When 승인처리 is true, a Classification of JD or JF also fails, and every other case
 * succeeds. All reply entries are then copied in with trimmed values.
 */
package kr.co.gallevel.common.van;

import java.util.Enumeration;
import java.util.Hashtable;

import kr.co.gallevel.common.string.StringHelper;

public class KSNetVanResult extends CommonVanResult
{

    private static final long serialVersionUID = 1L;

    /**
     * KSNet 결과를 생성한다. 이 경우에 성공인지 실패인지 결과가 정해진다.
     * 
     * @param 승인처리
     * @param vanArgs
     * @param detailErrorMsg
     */
    public KSNetVanResult(boolean 승인처리, Hashtable vanArgs, String detailErrorMsg )
    {
        super();
        if(vanArgs == null)
        {
			this.setValResult(false, StringHelper.nvl(detailErrorMsg, "") );
			this.put("Status", "X" );
			this.put("Message1", StringHelper.nvl(detailErrorMsg, ""));
        }
        else
        {
            String status = (String)vanArgs.get("Status");
            // When 승인처리 is true and Status is not X, Classification must be present, because
            // equals is called on it.
            String classification = (String)vanArgs.get("Classification");
            if(승인처리)
            {
                if(status.equals("X"))
                {
                    String message = (String) vanArgs.get("Message1");
                    message = StringHelper.nvl(message, "");
                    this.setValResult(false, message);
                }
                else
                {
                    // For example, a non-X Status with Classification JD fails with Message1,
                    // while the same Status with any other classification succeeds.
                    if(classification.equals("JD") || classification.equals("JF"))
                    {
                        String message = (String) vanArgs.get("Message1");
                        message = StringHelper.nvl(message, "");
                        this.setValResult(false, message);
                    }
                    else
                    {
                        this.setValResult(true, "");           
                    }
                }             
            }
            else
            {
                // Without 승인처리 only Status decides, so JD or JF classifications succeed on this
                // path.
                if(status.equals("X"))
                {
                    String message = (String) vanArgs.get("Message1");
                    message = StringHelper.nvl(message, "");
                    this.setValResult(false, message);
                }
                else
                {
                    this.setValResult(true, "");           
                }
            }
            
            Enumeration enum1 = vanArgs.keys();
            while(enum1.hasMoreElements())
            {
                String key = (String)enum1.nextElement();
                // The map is a raw Hashtable, so each value is cast to String, and any non-String
                // value would throw ClassCastException here.
                String value = (String) vanArgs.get(key);
                value = value.trim();
                this.put(key, value);
            }

        }
    }

}
