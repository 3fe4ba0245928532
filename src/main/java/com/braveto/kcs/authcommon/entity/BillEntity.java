/*
 * Extends the header entity with a ten-field cheque body and handles both directions for the whole
 * message: request values go in through the constructor or setRequestData, are checked and
 * converted, and come out as header-plus-body text or EUC-KR bytes, while a received byte array is
 * split into header and body fields at fixed offsets. The 20-argument setRequestData hands the
 * first nine values to the header version, whose failure clears the header, and then the last ten
 * to the body overload, which validates header and body together via validation(). Like
 * hValidation, validation rewrites fields with the shared vu helpers as it checks them.
 */
package com.braveto.kcs.authcommon.entity;

public class BillEntity extends AuthHeadEntity {

	/**
	 * Private, unlike the header's public fields, and empty by default; the trailing numbers are
	 * wire widths that match the offsets used in setResponseData.
	 */
	private String billType = ""; 			// 수표구분코드					1
	private String billNo = "";				// 수표번호                      8
	private String bankCode = "";			// 은행점 코드                   6
	private String billCd = "";				// 권종코드                      2
	private String billAmt = "";			// 수표금액                      8
	private String draftDate = "";			// 수표발행일자                  6
	private String accountNo = "";			// 계좌일련번호                  14
	private String answerCode = "";			// 응답코드                      4
	private String answerMsg = "";			// 응답메시지                    40
	private String filler = "";				// Reserved Data                 20
	// 총 109
	
	public BillEntity() {
		
	}
			
	/**
	 * Builds and validates in one step by delegating to the 20-argument setRequestData, so a bad
	 * value makes the constructor throw; the no-argument constructor instead leaves every field as
	 * an empty string and validates nothing.
	 */
	public BillEntity(			
		String apprVer,             	// 전문버전                      2	
		String svcType,             	// 서비스종류  	                2 
		String trdType,             	// 업무구분                   	2 
		String sndType,             	// 전송구분                   	1	
		String termID,			       	// 단말기ID                      10 
		String trdDate,			       	// 거래일시                      14 
		String trdNo,				   	// 거래일련번호                  10  
		String mchData,			   		// 가맹점사용                    20 
		String ansCode,			    	// 응답코드                     4 
		
		String billType, 			// 수표구분코드					1
		String billNo,				// 수표번호                      8
		String bankCode,			// 은행점 코드                   6
		String billCd,				// 권종코드                      2
		String billAmt,				// 수표금액                      8
		String draftDate,			// 수표발행일자                  6
		String accountNo,			// 계좌일련번호                  14
		String answerCode,			// 응답코드                      4
		String answerMsg,			// 응답메시지                    40
		String filler				// Reserved Data                 20
	) throws Exception {
		this.setRequestData(
			apprVer,
			svcType,
			trdType,
			sndType,
			termID,
			trdDate,
			trdNo,
			mchData,
			ansCode,
			 
			billType ,
			billNo,
			bankCode,
			billCd,
			billAmt,
			draftDate,
			accountNo,
			answerCode,
			answerMsg,
			filler
		);
	}
	
	/**
	 * Header first, then body: the header call validates only the header and clears it on failure,
	 * and the body overload then runs validation(), which checks the header a second time before
	 * the body.
	 */
	public void setRequestData(
		String apprVer,             	// 전문버전                      2	
		String svcType,             	// 서비스종류  	                2 
		String trdType,             	// 업무구분                   	2 
		String sndType,             	// 전송구분                   	1	
		String termID,			       	// 단말기ID                      10 
		String trdDate,			       	// 거래일시                      14 
		String trdNo,				   	// 거래일련번호                  10  
		String mchData,			   		// 가맹점사용                    20 
		String ansCode,			    	// 응답코드                     4 
		
		String billType, 			// 수표구분코드					1
		String billNo,				// 수표번호                      8
		String bankCode,			// 은행점 코드                   6
		String billCd,				// 권종코드                      2
		String billAmt,				// 수표금액                      8
		String draftDate,			// 수표발행일자                  6
		String accountNo,			// 계좌일련번호                  14
		String answerCode,			// 응답코드                      4
		String answerMsg,			// 응답메시지                    40
		String filler				// Reserved Data                 20
	) throws Exception {	
		
		super.setRequestData(
			apprVer,
			svcType,		
			trdType,		
			sndType,		
			termID,			
			trdDate,		
			trdNo,			
			mchData,		
			ansCode
		);
		  
		// If validation() throws here, no field is reset, unlike the header-only failure above;
		// the instance keeps the stored values and any conversions already applied.
		this.setRequestData(
			billType ,
			billNo,
			bankCode,
			billCd,
			billAmt,
			draftDate,
			accountNo,
			answerCode,
			answerMsg,
			filler
		);
	}	

	public void setRequestData(
					  
		String billType, 			// 수표구분코드					1
		String billNo,				// 수표번호                      8
		String bankCode,			// 은행점 코드                   6
		String billCd,				// 권종코드                      2
		String billAmt,				// 수표금액                      8
		String draftDate,			// 수표발행일자                  6
		String accountNo,			// 계좌일련번호                  14
		String answerCode,			// 응답코드                      4
		String answerMsg,			// 응답메시지                    40
		String filler				// Reserved Data                 20
	) throws Exception {
		this.setBillType(billType);
		this.setBillNo(billNo);
		this.setBankCode(bankCode);
		this.setBillCd(billCd);
		this.setBillAmt(billAmt);
		this.setDraftDate(draftDate);
		this.setAccountNo(accountNo);
		this.setAnswerCode(answerCode);
		this.setAnswerMsg(answerMsg);
		this.setFiller(filler);
		
		try {
			// 유효성 검사 
			this.validation();
			
		} catch(Exception e) {
			throw e;
		}
	}
	
	// 유효성 검사 
	public boolean validation() throws Exception {
				
		// The header is checked and rewritten before any body field, and its exception propagates,
		// so a header problem is reported even when only body values were passed in. billType is
		// only checked to be "4" or "5" and is stored unchanged.
		super.hValidation();
		
		// 수표구분코드 : billType
		if ( this.getBillType() == null ) throw new Exception("수표구분코드는 필수 값으로 입력되어야 합니다.");
		else if( !"4".equals(this.getBillType()) && !"5".equals(this.getBillType()) ) throw new Exception("수표구분코드는 4 와 5 이외의 다른수 는 입력될수 없습니다.");
		
		// 수표번호 : billNo
		if ( !vu.isNumeric( this.getBillNo() ) ) throw new Exception("수표번호 는 숫자로 입력되어야만 합니다.");
		else if( this.getBillNo().length() > 8 ) throw new Exception("수표번호 는 8자리 이상 입력될 수 없습니다.");
		
		// billNo through draftDate follow one pattern: a non-numeric value or one longer than its
		// width throws, otherwise it is replaced with vacuumIntSum at that width, e.g. billNo at 8
		// and bankCode at 6.
		this.setBillNo(vu.vacuumIntSum(this.getBillNo(), 8 ));
	
		// 은행점 코드 : bankCode
		if ( !vu.isNumeric( this.getBankCode() ) ) throw new Exception("은행점 코드는 숫자로 입력되어야만 합니다.");
		else if( this.getBankCode().length() > 6 ) throw new Exception("은행점 코드는 6자리 이상 입력될 수 없습니다.");
		
		this.setBankCode(vu.vacuumIntSum(this.getBankCode(), 6 ));

		// 권종코드 : billCd
		if ( !vu.isNumeric( this.getBillCd() ) ) throw new Exception("권종코드 는 숫자로 입력되어야만 합니다.");
		else if( this.getBillCd().length() > 2 ) throw new Exception("권종코드는 2자리 이상 입력될 수 없습니다.");
		
		this.setBillCd(vu.vacuumIntSum(this.getBillCd(), 2 ));

		// 수표금액 : billAmt
		if ( !vu.isNumeric( this.getBillAmt() ) ) throw new Exception("수표금액 은 숫자로 입력되어야만 합니다.");
		else if( this.getBillAmt().length() > 8 ) throw new Exception("수표금액 은 숫자로 입력되어야만 합니다.");
				
		this.setBillAmt(vu.vacuumIntSum(this.getBillAmt(), 8 ));
		
		// 수표발행일자 : draftDate
		if ( !vu.isNumeric( this.getDraftDate() ) ) throw new Exception("수표발행일자 는 숫자로 입력되어야만 합니다.");
		else if( this.getDraftDate().length() > 6 ) throw new Exception("수표발행일자 는 숫자로 입력되어야만 합니다.");
		
		this.setDraftDate(vu.vacuumIntSum(this.getDraftDate(), 6 ));
		
		// 계좌일련번호 : accountNo
		if ( !vu.isNumeric( this.getAccountNo() ) ) throw new Exception("계좌일련번호 는 숫자로 입력되어야만 합니다.");
		else if ( "0".equals(this.getAccountNo()) )
			this.setAccountNo(vu.vacuumIntSum(this.getAccountNo(), 14 ));
		else if( this.getAccountNo().length() > 14 ) throw new Exception("계좌일련번호는 14자리로 입력되어야만 합니다.");
		else
			this.setAccountNo(vu.vacuumIntSum(this.getAccountNo(), 14 ));
		
		// 응답코드 : answerCode
		if ( !vu.isNumeric( this.getAnswerCode() ) ) throw new Exception("응답코드 는 숫자로 입력되어야만 합니다.");
		else if ( "0000".equals(this.getAnswerCode()) )
			this.setAnswerCode(vu.vacuumIntSum(this.getAnswerCode(), 4 ));
		else if( this.getAnswerCode().length() > 4 ) throw new Exception("응답코드 는 4자리만 입력되어야만 합니다.");
		else
			this.setAnswerCode(vu.vacuumIntSum(this.getAnswerCode(), 4 ));
			
		// 응답메시지 : answerMsg
		if ( this.getAnswerMsg() == null ) throw new Exception("응답메시지 는 필수값으로 입력되어야만 합니다.");
		else if( this.getAnswerMsg().length() > 40 ) throw new Exception("응답메시지 는 40자리만 입력되어야만 합니다.");		
		else
			this.setAnswerMsg(vu.vacuumStringSum(this.getAnswerMsg(), 40));
		
		// 유보필드 : Filler
		if (this.getFiller() == null ) throw new Exception("Reserved Data 는 필수값으로 입력되어야만 합니다.");
		else if (this.getFiller().length() > 20 ) throw new Exception("Reserved Data 는 문자 또는 숫자로 20자리만 입력되어야만 합니다.");
		else if( vu.isNumeric(this.getFiller() ) )
			this.setFiller(vu.vacuumIntSum(this.getFiller(), 20 ));
		else
			this.setFiller(vu.vacuumStringSum(this.getFiller(), 20 ));
		
		// Reached only when every body field passed. accountNo "0" and answerCode "0000" take an
		// early branch but get the same vacuumIntSum call as other valid values, answerMsg always
		// goes through vacuumStringSum, and filler uses vacuumIntSum for numeric text such as
		// "123" and vacuumStringSum for text such as "A1".
		return true;
	}
	
	
	// 응답전문 mst 
	@Override 
	public void setResponseData(byte[] res) throws Exception {
		
		try {
			// The base method parses the header part first; neither part is validated, and a short
			// res makes a String constructor throw after the fields before it were already set.
			super.setResponseData(res);
			
			// Body offsets start at 65, the header width: 65+1=66, +8=74, +6=80, +2=82, +8=90,
			// +6=96, +14=110, +4=114, +40=154, +20=174. res needs at least 174 bytes. These fields
			// are EUC-KR, as the header is.
			this.setBillType( new String( res, 65, 1, "EUC-KR") );      // 수표구분코드
			this.setBillNo( new String( res, 66, 8, "EUC-KR") );        // 수표번호
			this.setBankCode( new String( res, 74, 6, "EUC-KR") );      // 은행(지)점 코드
			this.setBillCd( new String( res, 80, 2, "EUC-KR") );        // 권종코드
			this.setBillAmt( new String( res, 82, 8, "EUC-KR") );       // 수표금액
			this.setDraftDate( new String( res, 90, 6, "EUC-KR") );     // 수표발행일자
			this.setAccountNo( new String( res, 96, 14, "EUC-KR") );    // 계좌일련번호
			this.setAnswerCode( new String( res, 110, 4, "EUC-KR") );   // 응답코드
			this.setAnswerMsg( new String( res, 114, 40, "EUC-KR") );   // 응답메시지
			this.setFiller( new String( res, 154, 20, "EUC-KR") );      // 유보필드
				
			
		} catch(Exception e) {			
			throw e; 
		}	
	}
	
	
	
	// 전송시 필요한 데이터 설정
	// HEAD + BODY
	@Override 
	public String getSendData() throws Exception {	
		StringBuffer bf = new StringBuffer();
		
		try {		
			// validation() rewrites the header and body fields before they are read, and the
			// header goes through hValidation again inside super.getSendData(), which receives
			// values the first pass already converted.
			if ( this.validation() ) {
				bf.append(this.getBillType());		// 수표구분코드
				bf.append(this.getBillNo());		// 수표번호
				bf.append(this.getBankCode());		// 은행(지)점 코드
				bf.append(this.getBillCd());		// 권종코드
				bf.append(this.getBillAmt());		// 수표금액
				bf.append(this.getDraftDate());		// 수표발행일자
				bf.append(this.getAccountNo());		// 계좌일련번호
				bf.append(this.getAnswerCode());	// 응답코드
				bf.append(this.getAnswerMsg());		// 응답메시지 
				bf.append(this.getFiller());		// 유보필드
			}	
			
		} catch (Exception e) {
			throw e;
		} 
		
		// The header string comes first and the body after it, the same layout setResponseData
		// reads.
		return (super.getSendData() + bf.toString());
	}
	
	// 전송 데이터를 바이트 배열로 리턴
	public byte[] getSendDataByte() throws Exception {
		// UnsupportedEncodingException from getBytes and any validation exception from getSendData
		// reach the caller.
		try {
			// EUC-KR, as the header and the response are. The array is 174 bytes only if every
			// character encodes to a single byte.
			return this.getSendData().getBytes("EUC-KR");
		} catch (Exception e) {
			throw e;
		}
	}


	public String getBillType() {
		return billType;
	}
	public void setBillType(String billType) {
		this.billType = billType;
	}
	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public String getBillCd() {
		return billCd;
	}
	public void setBillCd(String billCd) {
		this.billCd = billCd;
	}
	public String getBillAmt() {
		return billAmt;
	}
	public void setBillAmt(String billAmt) {
		this.billAmt = billAmt;
	}
	public String getDraftDate() {
		return draftDate;
	}
	public void setDraftDate(String draftDate) {
		this.draftDate = draftDate;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	public String getAnswerCode() {
		return answerCode;
	}
	public void setAnswerCode(String answerCode) {
		this.answerCode = answerCode;
	}
	public String getAnswerMsg() {
		return answerMsg;
	}
	public void setAnswerMsg(String answerMsg) {
		this.answerMsg = answerMsg;
	}
	public String getFiller() {
		return filler;
	}
	public void setFiller(String filler) {
		this.filler = filler;
	}
	
	
}
