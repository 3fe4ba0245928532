/*
 * Builds a NICE result from a reply map: a null map gives a failure with a fixed notice and
 * Res_Code -1, and Res_Code 0000 gives success. Other codes fail with a message, and all entries
 * are then copied in with trimmed values.
 */
package kr.co.gallevel.common.van;

import java.util.Enumeration;
import java.util.Hashtable;

import kr.co.gallevel.common.string.StringHelper;

public class NiceVanResult extends CommonVanResult 
{

	private static final long serialVersionUID = 1L;

	/**
	 * NICE 결과를 생성한다. 이 경우에 성공인지 실패인지 결과가 정해진다.
	 * 
	 * @param resultMap
	 */
	public NiceVanResult(Hashtable<String, String> resultMap) 
	{
		super();
		if(resultMap == null)
		{
			this.setValResult(false, "네트웍이 단절되었거나 통신이 원활하지 않습니다.");
			this.put("Res_Code", "-1");
			this.put("Message", "네트웍이 단절되었거나 통신이 원활하지 않습니다.");
		}		
		else
		{
			if(resultMap.get("Res_Code").equals("0000"))
			{
				this.setValResult(true, "");
			}
			else
			{
				// Message is preferred. An empty or absent Message falls back to errorMsg1, and if
				// both are empty the failure message is empty.
				String message = StringHelper.nvl(resultMap.get("Message"), "");
				if(message.equals(""))
					message = StringHelper.nvl(resultMap.get("errorMsg1"), "");
				this.setValResult(false, message);
			}
	        Enumeration enum1 = resultMap.keys();
	        while(enum1.hasMoreElements())
	        {
	            String key = (String)enum1.nextElement();
	            String value = resultMap.get(key);
	            value = value.trim();
	            this.put(key, value);
	        }

		}
	}

}
