/*
 * Builds and parses fixed-layout point-card authorization messages on top of the AuthHeadEntity
 * header. Request values come in through the constructor or setRequestData, which stores the
 * header part in the superclass, stores the body fields here and then runs validation. Validation
 * checks each field and rewrites most of them to a fixed width with the vacuum helpers.
 * getSendDataByte validates again and appends the body to the header text, either as plain text
 * or, for apprVer A2, with track data and password replaced by TripleDes output and joined through
 * sendByte. setResponseData reads the reply's body fields from fixed byte offsets, decoded as
 * EUC-KR.
 */
package com.braveto.kcs.authcommon.entity;

import com.braveto.kcs.common.util.TripleDes;

public class PointEntity  extends AuthHeadEntity {

	
	
	/**
	 * Request body fields, sent in the order getSendDataByte appends them. Empty-string defaults
	 * mean a no-arg instance holds no nulls until a setter stores one.
	 */
	private String trackData = "";	
	private String tradeAmt = "";
	private String oneTradeDate = "";
	private String ptrdDate = "";
	private String oneAuNo = "";
	private String swipeYn = "";
	private String ptCardCd = "";
	private String auType = "";
	private String password = "";
	private String trdCan = "";
	private String keyIdx = "";
	private String filler = "";
	/**
	 * Filled only from a response, at bytes 65 to 78.
	 */
	private String trdAuthDate = "";

	/**
	 * Response-only fields read by setResponseData. ptCardCd and filler above are also overwritten
	 * by a response.
	 */
	private String serviceKor = "";
	private String savePoint = ""; 
	private String fusiblePoint = ""; 
	private String accruePoint = ""; 
	private String disCount = ""; 
	private String saveAuthNo = ""; 
	private String saveMchNo = ""; 
	private String saveAnswerCode = ""; 
	private String saveAnswerMsg = ""; 	
	
	
	
	
	/**
	 * Does no validation, so every field stays empty until set.
	 */
	public PointEntity(){}
	
	/**
	 * Delegates to setRequestData, so a bad value makes construction itself throw the validation
	 * exception.
	 */
	public PointEntity(  String apprVer, String svcType, String trdType
			, String sndType, String termID, String trdDate
			, String trdNo,  String mchData		
			, String ansCode
			, String trackData	
			, String tradeAmt	
			, String oneTradeDate	
			, String ptrdDate	
			, String oneAuNo	
			, String swipeYn	
			, String ptCardCd	
			, String auType	
			, String password	
			, String trdCan	
			, String keyIdx	
			, String filler		
		)  throws Exception{	
	
	
			
			this.setRequestData(apprVer, svcType, trdType, sndType, termID, trdDate,
							trdNo,mchData,ansCode,
							trackData,	tradeAmt,oneTradeDate,ptrdDate,oneAuNo,swipeYn,
							ptCardCd,	auType,	password,	trdCan,	keyIdx,	filler);
	}
	

	
	
	public void setRequestData(String apprVer, String svcType, String trdType
			, String sndType, String termID, String trdDate
			, String trdNo,  String mchData,
			String ansCode
			, String trackData	
			, String tradeAmt	
			, String oneTradeDate	
			, String ptrdDate	
			, String oneAuNo	
			, String swipeYn	
			, String ptCardCd	
			, String auType	
			, String password	
			, String trdCan	
			, String keyIdx	
			, String filler			
		) throws Exception{
	
		try{
			// The header goes first so that validation, which begins with hValidation, sees header
			// values from this same call.
			super.setRequestData(apprVer, svcType, trdType, sndType, termID, trdDate, trdNo, mchData, ansCode);
			setRequestData(trackData,tradeAmt,oneTradeDate,ptrdDate,	oneAuNo	,swipeYn,ptCardCd,auType,password,
					 trdCan,	keyIdx,filler );					
		}catch( Exception e){
			throw e;
		}
	}
	
	public void setRequestData(  String trackData	
			, String tradeAmt	
			, String oneTradeDate	
			, String ptrdDate	
			, String oneAuNo	
			, String swipeYn	
			, String ptCardCd	
			, String auType	
			, String password	
			, String trdCan	
			, String keyIdx	
			, String filler	)throws Exception{

		
		// All twelve fields are stored before anything is checked. validation then rewrites them
		// in place, so a failure partway leaves earlier fields normalized and later ones as given.
		this.setTrackData(trackData);
		this.setTradeAmt	(tradeAmt);
		this.setOneTradeDate(oneTradeDate);
		this.setPtrdDate(ptrdDate);	
		this.setOneAuNo(oneAuNo);	
		this.setSwipeYn(swipeYn);	
		this.setPtCardCd(ptCardCd);	
		this.setAuType(auType);	
		this.setPassword(password);	
		this.setTrdCan(trdCan);	
		this.setKeyIdx(keyIdx);	
		this.setFiller(filler);	
		
		
		try{
			
			validation();
			
			
		}catch( Exception e){
			
			throw e;
		}
	}
	
	
	
		

	/**
	 * Returns true or throws; it never returns false. It also normalizes values, which
	 * getSendDataByte relies on. Widths passed to the vacuum helpers are 40 for track data, 12 for
	 * amount, 8, 14, 12, 16 for password, 2 for key index and 20 for filler.
	 */
	public boolean validation() throws Exception{		
		
		super.hValidation();	
		//check track data
		if ( this.getTrackData() == null ) { throw  new Exception("TrackData 는 필수값으로 입력되어야만 합니다."); }
		if ( this.getTrackData().length() > 40  ) { throw  new Exception("TrackData 는 40자리 이상 입력될 수 없습니다."); }
		
		// Track data and password may be numeric or not; the numeric check only decides which
		// vacuum helper gets width 40.
		if(vu.isNumeric(this.getTrackData()))
		{
			this.setTrackData(vu.vacuumIntSum(this.getTrackData(), 40)) ;		
		}
		else
		{
			this.setTrackData(vu.vacuumStringSum(this.getTrackData(), 40)) ;		
		}
		
		
		
		//check Amt
		if (!vu.isNumeric(this.getTradeAmt()) ) { throw  new Exception("거래금액 은 숫자로 입력되어야만 합니다."); }
		// The check allows up to 12 characters, and the value is then brought to width 12.
		if ( this.getTradeAmt().length() > 12  ) { throw  new Exception("거래금액 은 10자리 이상 입력될 수 없습니다."); }
		this.setTradeAmt(vu.vacuumIntSum(this.getTradeAmt(), 12)) ;
		

		if (!vu.isNumeric(this.getOneTradeDate()) ) { throw  new Exception("원거래일자 는 숫자로 입력되어야만 합니다."); }
		if ( this.getOneTradeDate().length() > 8  ) { throw  new Exception("원거래일자 는 8자리 이상 입력될 수 없습니다."); }
		this.setOneTradeDate(vu.vacuumIntSum(this.getOneTradeDate(), 8)) ;
		
		
		if (!vu.isNumeric(this.getPtrdDate()) ) { throw  new Exception("거래일시 는 숫자로 입력되어야만 합니다."); }
		if ( this.getPtrdDate().length() > 14  ) { throw  new Exception("거래일시 는 14자리 이상 입력될 수 없습니다."); }
		this.setPtrdDate(vu.vacuumIntSum(this.getPtrdDate(), 14)) ;		
	
	
		if (!vu.isNumeric(this.getOneAuNo()) ) { throw  new Exception("원승인번호 는 숫자로 입력되어야만 합니다."); }
		if ( this.getOneAuNo().length() > 12  ) { throw  new Exception("원승인번호 는 14자리 이상 입력될 수 없습니다."); }
		this.setOneAuNo(vu.vacuumIntSum(this.getOneAuNo(), 12)) ;		
		
		if ( this.getSwipeYn() == null ) { throw  new Exception("Swipe는 필수값으로 입력되어야만 합니다."); }
		// Exact match only: "s" or "S " is rejected, so this field is always one character after
		// validation.
		if ( !"S".equals(this.getSwipeYn())  && !"K".equals(this.getSwipeYn()) )   { throw  new Exception("Swipe 은 'S' 또는 'K'로 입력되어야만 합니다."); }
		
		if ( this.getPtCardCd() == null ) { throw  new Exception("포인트카드코드는 필수값으로 입력되어야만 합니다."); }
		// Exact two-character codes, so "1" for "01" is rejected.
		if ( !"01".equals(this.getPtCardCd())  && !"07".equals(this.getPtCardCd())  && !"16".equals(this.getPtCardCd()) )   { throw  new Exception("포인트카드코드 은 01, 07, 16 숫자로 입력되어야만 합니다."); }
		
		if ( this.getAuType() == null ) { throw  new Exception("결제 구분는 필수 값으로 입력되어야만 합니다."); }
		// Accepts exactly "01" through "06" as strings. For example "6" or "07" throws.
		if ( !"01".equals(this.getAuType())  && !"02".equals(this.getAuType())  && !"03".equals(this.getAuType())  && !"04".equals(this.getAuType())  && !"05".equals(this.getAuType())  && !"06".equals(this.getAuType()) )   { throw  new Exception("결제 구분 은 01~ 06 숫자로 입력되어야만 합니다."); }
		
		if ( this.getPassword() == null ) { throw  new Exception("Password 는 문자 또는 숫자로 입력되어야만 합니다."); }
		if ( this.getPassword().length() > 16  ) { throw  new Exception("Password 는 16자리 이상 입력될 수 없습니다."); }
		
		if(vu.isNumeric(this.getPassword()))
		{
			this.setPassword(vu.vacuumIntSum(this.getPassword(), 16)) ;		
		}
		else
		{
			this.setPassword(vu.vacuumStringSum(this.getPassword(), 16)) ;		
		}
		
		// Accepted values are a single space, "0", "1" or "2". Anything else, including an empty
		// string, throws.
		if ( this.getTrdCan() == null ) { throw  new Exception("단말취소구분은 필수 값으로 입력되어야만 합니다."); }
		if ( " ".equals(this.getTrdCan()) )   { vu.vacuumStringSum(this.getTrdCan(), 1); }			
		else if (!"0".equals(this.getTrdCan())  && !"1".equals(this.getTrdCan())  && !"2".equals(this.getTrdCan()))    { throw  new Exception("단말취소구분 은 ' ', 0, 1, 2 숫자로 입력되어야만 합니다."); }
		
		if ( this.getKeyIdx() == null ) { throw  new Exception("KeyIdx 는 문자 또는 숫자로 입력되어야만 합니다."); }
		// Key index rule: "AA" or "BB", or a numeric string of at most two characters whose value
		// is at most 31. For example "7" and "31" pass, "32" and "100" throw.
		if ( "AA".equals(this.getKeyIdx()) || "BB".equals(this.getKeyIdx()))   { this.setKeyIdx(vu.vacuumStringSum(this.getKeyIdx(), 2)) ; }
		else if(vu.isNumeric(this.getKeyIdx()) )
		{				
			if ( this.getKeyIdx().length() > 2 || Integer.parseInt(this.getKeyIdx()) > 31  ) { throw  new Exception("암호화 키 index 은 00~31, AA, BB 로 입력되어야만 합니다."); }
			
			this.setKeyIdx (vu.vacuumIntSum(this.getKeyIdx(), 2)) ;	
		}
		else
		{
			throw  new Exception("암호화 키 index 은 00~31, AA, BB 로 입력되어야만 합니다.");
		}
		
		if ( this.getFiller() == null ) { throw  new Exception("Reserved Data 는 필수값으로 입력되어야만 합니다."); }
		// Up to 20 characters, then brought to width 20 like trackData.
		if ( this.getFiller().length() > 20 ) { throw  new Exception("Reserved Data 는 문자 또는 숫자로 20자리만 입력되어야만 합니다."); }
		
		if(vu.isNumeric(this.getFiller()))
		{
			this.setFiller(vu.vacuumIntSum(this.getFiller(), 20)) ;		
		}
		else
		{
			this.setFiller(vu.vacuumStringSum(this.getFiller(), 20)) ;		
		}
			
		
		return true;
		
	}
	

	
	/**
	 * Concatenates header bytes, trackData, fields, password and tailsFields in that order. The
	 * parameter order differs from the copy order, so password lands after fields, the same place
	 * it takes in the plain A2-less layout. Each offset is the sum of the lengths before it. If
	 * any array is null, the exception is printed and null is returned.
	 */
	public byte[] sendByte(byte[] trackData, byte[] password, byte[]  fields, byte[] tailsFields){
	
		
		byte[] sendData = null;
		try{
			// The header string is encoded with the platform default charset here and in every
			// offset below. The lengths therefore stay consistent only within one call.
			sendData = new byte[ super.getSendData().getBytes().length 
			                     + trackData.length + fields.length +  password.length + tailsFields.length  ];
			
			
			System.arraycopy(super.getSendData().getBytes(),0,sendData,0,super.getSendData().getBytes().length);
			                     
			System.arraycopy(trackData,0,sendData,super.getSendData().getBytes().length,trackData.length);
			System.arraycopy(fields,0,sendData,super.getSendData().getBytes().length + trackData.length ,fields.length);
			System.arraycopy(password,0,sendData,super.getSendData().getBytes().length + trackData.length + fields.length,password.length);
			System.arraycopy(tailsFields,0,sendData,super.getSendData().getBytes().length + trackData.length + fields.length + password.length ,tailsFields.length);
	
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return sendData;
		
	}
	
	
	@Override
	public void setResponseData(byte[] res) throws Exception{
		
		try{

			System.out.println(res.length);	
				
			
			
			// The superclass handles the leading bytes; this class reads only from offset 65. Each
			// offset is the previous offset plus its length: 65+14=79, 79+2=81, 81+8=89, then the
			// nine-byte fields at 89, 98, 107 and 116 reach 125. The last field ends at
			// 212+20=232, so a reply shorter than 232 bytes makes the String constructor throw
			// IndexOutOfBoundsException.
			super.setResponseData(res);
			this.setTrdAuthDate( new String(res, 65, 14, "EUC-KR")  );
			this.setPtCardCd(new String(res, 79, 2, "EUC-KR"));
			this.setServiceKor(new String(res, 81, 8, "EUC-KR"));
			this.setSavePoint(new  String(res, 89, 9, "EUC-KR"));
			this.setFusiblePoint(new  String(res, 98, 9, "EUC-KR"));
			this.setAccruePoint(new  String(res, 107, 9, "EUC-KR"));
			
			this.setDisCount(new  String(res, 116, 9, "EUC-KR"));
			this.setSaveAuthNo(new  String(res, 125, 20, "EUC-KR"));
			this.setSaveMchNo(new  String(res, 145, 15, "EUC-KR"));
			this.setSaveAnswerCode(new  String(res, 160, 4, "EUC-KR"));
			this.setSaveAnswerMsg(new  String(res, 164, 48, "EUC-KR"));
			this.setFiller(new  String(res, 212, 20, "EUC-KR"));
			
	
		}catch( Exception e){
			
			throw e;
		}
		
		
	}
	
	/**
	 * Returns the header text followed by the validated body as bytes. validation either returns
	 * true or throws, so the null initial value is returned only if that contract changes.
	 */
	public byte[] getSendDataByte() throws Exception{

		byte[] sData = null;
		StringBuffer fields= new StringBuffer();
		StringBuffer tailFields= new StringBuffer();
		
		
		try{
			
			if (this.validation())			{
				
				// apprVer must be non-null here, since equals is called on it.
				if ( super.getApprVer().equals("A2") )	// track data and password are sent TripleDes-encrypted
				{
					
					TripleDes td = new TripleDes();
					
					// In this mode fields carries only the seven middle fields: 12+8+14+12+1+2+2 =
					// 51 characters after validation. Track data and password travel separately as
					// TripleDes output.
					fields.append(this.tradeAmt	);
					fields.append(this.oneTradeDate);
					fields.append(this.ptrdDate);	
					fields.append(this.oneAuNo	);
					fields.append(this.swipeYn);	
					fields.append(this.ptCardCd	);
					fields.append(this.auType);	
					
					tailFields.append(this.trdCan);	
					tailFields.append(this.keyIdx	);
					tailFields.append(this.filler	);
					// keyIdx is parsed as an int, so this mode needs a numeric key index. "AA" or
					// "BB" would throw NumberFormatException.
					sData = this.sendByte(td.TripleDes(Integer.parseInt(keyIdx),this.trackData)		, 
							td.TripleDes(Integer.parseInt(keyIdx),this.password)
							, fields.toString().getBytes(), tailFields.toString().getBytes());
				}
				
				else
				{	//일반 체크							
					
					// Plain layout: the same order as the A2 byte layout, with track data before
					// and password after the middle fields, all as text.
					fields.append(this.trackData	);
					fields.append(this.tradeAmt	);
					fields.append(this.oneTradeDate);
					fields.append(this.ptrdDate);	
					fields.append(this.oneAuNo	);
					fields.append(this.swipeYn);	
					fields.append(this.ptCardCd	);
					fields.append(this.auType);					
					
					fields.append(this.password	);
					
					fields.append(this.trdCan	);
					fields.append(this.keyIdx	);
					fields.append(this.filler	);
			
					// The header and body are joined as text before one getBytes call with the
					// default charset.
					sData =new StringBuilder(  super.getSendData() ).append(fields.toString()).toString().getBytes();
					
				}
								
				
			}
		}catch( Exception e){
			throw e;
		}
		
		return sData;
	}

	
	public String getPtrdDate() {
		return ptrdDate;
	}

	public void setPtrdDate(String ptrdDate) {
		this.ptrdDate = ptrdDate;
	}

	public String getTrdAuthDate() {
		return trdAuthDate;
	}

	public void setTrdAuthDate(String trdAuthDate) {
		this.trdAuthDate = trdAuthDate;
	}

	public String getTrackData() {
		return trackData;
	}

	public void setTrackData(String trackData) {
		this.trackData = trackData;
	}

	public String getTradeAmt() {
		return tradeAmt;
	}

	public void setTradeAmt(String tradeAmt) {
		this.tradeAmt = tradeAmt;
	}

	public String getOneTradeDate() {
		return oneTradeDate;
	}

	public void setOneTradeDate(String oneTradeDate) {
		this.oneTradeDate = oneTradeDate;
	}

	@Override
	public String getTrdDate() {
		return trdDate;
	}

	@Override
	public void setTrdDate(String trdDate) {
		this.trdDate = trdDate;
	}

	public String getOneAuNo() {
		return oneAuNo;
	}

	public void setOneAuNo(String oneAuNo) {
		this.oneAuNo = oneAuNo;
	}



	public String getSwipeYn() {
		return swipeYn;
	}

	public void setSwipeYn(String swipeYn) {
		this.swipeYn = swipeYn;
	}

	public String getPtCardCd() {
		return ptCardCd;
	}

	public void setPtCardCd(String ptCardCd) {
		this.ptCardCd = ptCardCd;
	}

	public String getAuType() {
		return auType;
	}

	public void setAuType(String auType) {
		this.auType = auType;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTrdCan() {
		return trdCan;
	}

	public void setTrdCan(String trdCan) {
		this.trdCan = trdCan;
	}

	public String getKeyIdx() {
		return keyIdx;
	}

	public void setKeyIdx(String keyIdx) {
		this.keyIdx = keyIdx;
	}

	public String getFiller() {
		return filler;
	}

	public void setFiller(String filler) {
		this.filler = filler;
	}

	public String getServiceKor() {
		return serviceKor;
	}

	public void setServiceKor(String serviceKor) {
		this.serviceKor = serviceKor;
	}

	public String getSavePoint() {
		return savePoint;
	}

	public void setSavePoint(String savePoint) {
		this.savePoint = savePoint;
	}

	public String getFusiblePoint() {
		return fusiblePoint;
	}

	public void setFusiblePoint(String fusiblePoint) {
		this.fusiblePoint = fusiblePoint;
	}

	public String getAccruePoint() {
		return accruePoint;
	}

	public void setAccruePoint(String accruePoint) {
		this.accruePoint = accruePoint;
	}

	public String getDisCount() {
		return disCount;
	}

	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}

	public String getSaveAuthNo() {
		return saveAuthNo;
	}

	public void setSaveAuthNo(String saveAuthNo) {
		this.saveAuthNo = saveAuthNo;
	}

	public String getSaveMchNo() {
		return saveMchNo;
	}

	public void setSaveMchNo(String saveMchNo) {
		this.saveMchNo = saveMchNo;
	}

	public String getSaveAnswerCode() {
		return saveAnswerCode;
	}

	public void setSaveAnswerCode(String saveAnswerCode) {
		this.saveAnswerCode = saveAnswerCode;
	}

	public String getSaveAnswerMsg() {
		return saveAnswerMsg;
	}

	public void setSaveAnswerMsg(String saveAnswerMsg) {
		this.saveAnswerMsg = saveAnswerMsg;
	}
	
	
}
