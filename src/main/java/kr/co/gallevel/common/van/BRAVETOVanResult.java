/*
 * Builds a result from a BRAVETO reply map: a null map gives a failure with a fixed notice, Status
 * 0000 gives success, and any other status gives a failure carrying NOTICE.
 */
package kr.co.gallevel.common.van;

import java.util.Enumeration;
import java.util.Hashtable;

import kr.co.gallevel.common.string.StringHelper;

public class BRAVETOVanResult extends CommonVanResult
{
	private static final long serialVersionUID = 1L;

	public BRAVETOVanResult(Hashtable<String, String> vanArgs)
	{
		super();
		if(vanArgs == null)
		{
			this.setValResult(false, "네트워크 오류 입니다. 잠시후 시도해 주세요.");
			// Status -1 and NOTICE mirror the reply's own keys, so code that reads those keys also
			// sees the failure.
			this.put("Status", "-1");
			this.put("NOTICE", "네트워크 오류 입니다. 잠시후 시도해 주세요.");
		}
		else
		{
			if(vanArgs.get("Status").equals("0000"))
			{
				this.setValResult(true, "");
			}
			else
			{
		        String notice = vanArgs.get("NOTICE");
		        notice = StringHelper.nvl(notice, "");
		        this.setValResult(false, notice);
			}
	        // A Hashtable holds no null values, so trim never meets null, and every reply entry is
	        // copied whether or not the call succeeded.
	        Enumeration enum1 = vanArgs.keys();
	        while(enum1.hasMoreElements())
	        {
	            String key = (String)enum1.nextElement();
	            String value = vanArgs.get(key);
	            value = value.trim();
	            this.put(key, value);
	        }

		}
	}

}
