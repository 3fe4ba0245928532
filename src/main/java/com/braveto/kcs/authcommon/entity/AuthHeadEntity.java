/*
 * Holds the nine header fields of a fixed-layout message as strings and converts them to and from
 * the wire form. Callers either fill the fields through setRequestData, which validates at once
 * and empties every field on failure, or parse received bytes with setResponseData, which only
 * slices and decodes. hValidation checks the fields and also overwrites several of them with
 * output of the shared vu helpers, so it changes state. getSendData runs it and then joins the
 * fields in the same order setResponseData reads them.
 */
package com.braveto.kcs.authcommon.entity;

import com.braveto.kcs.common.util.VacuumUtil;

public class AuthHeadEntity {

	/**
	 * Fields start as empty strings, so hValidation on a fresh instance throws at the first check,
	 * since "" is neither "A1" nor "A2".
	 */
	public String apprVer = "";     		// 전문버전                      2
	public String svcType = "";    		// 서비스종류  					2
	public String trdType = "";    		// 업무구분   					2
	public String sndType = "";    		// 전송구분   					1
	public String termID = "";			// 단말기ID                      10
	public String trdDate = "";			// 거래일시                      14
	public String trdNo = "";				// 거래일련번호                  10
	public String mchData = "";			// 가맹점사용                    20
	public String ansCode = "";			// 응답코드                      4
	// 총 65
	
	VacuumUtil vu = new VacuumUtil();
		
	/**
	 * Checks fields in a fixed order and throws an Exception with a Korean message at the first
	 * failure, otherwise returns true. It also replaces termID, trdDate, trdNo, mchData and
	 * ansCode with vu.vacuumIntSum or vu.vacuumStringSum of the value and its width, so a second
	 * call passes those helpers their own output. termID and trdDate must pass isNumeric; trdNo,
	 * mchData and ansCode accept non-numeric text, e.g. trdNo "A12" goes through vacuumStringSum
	 * and "123" through vacuumIntSum.
	 */
	public boolean hValidation() throws Exception{
		
		// 전문 버전 
		if (!"A1".equals(this.getApprVer())  	&& !"A2".equals(this.getApprVer()) ) 
			throw new Exception("전문버전 은 필수값으로 입력되어야만 합니다." );
		
		// 서비스종류
		if (!"CC".equals(this.getSvcType()) && !"OC".equals(this.getSvcType()) &&
		 !"HK".equals(this.getSvcType()) && !"CB".equals(this.getSvcType()) &&
		 !"DN".equals(this.getSvcType()) ) 
			throw new Exception("서비스종류 는 필수값으로 입력되어야만 합니다." );	
		
		// The allowed trdType depends on svcType: "HK" accepts only "C1", so "HK" with "D1" throws
		// although "D1" passes for "CC".
		if ("CC".equals(this.getSvcType())) {
			// 업무구분
			if (!"D1".equals(this.getTrdType()) 	&& !"D2".equals(this.getTrdType()) 	&& 
				!"D7".equals(this.getTrdType()) 	&& !"D8".equals(this.getTrdType()) 	&&
				!"SA".equals(this.getTrdType()) 	&& !"SC".equals(this.getTrdType()) 	&& 
				!"SH".equals(this.getTrdType()) 	&& !"SI".equals(this.getTrdType()) 	&& 
				!"K1".equals(this.getTrdType()) 	&& !"K2".equals(this.getTrdType()) )
				throw new Exception("업무구분 은 서비스종류 값에 따라 필수값으로 입력되어야만 합니다.");
		}
		else if ("OC".equals(this.getSvcType())) {
			// 업무구분
			if (!"MS".equals(this.getTrdType()) && !"MR".equals(this.getTrdType()) &&
				!"M3".equals(this.getTrdType()) && !"M4".equals(this.getTrdType()) &&
				!"M5".equals(this.getTrdType()) && !"M6".equals(this.getTrdType()) && 
				!"M8".equals(this.getTrdType()) ) 
			throw new Exception("업무구분 은 서비스종류 값에 따라 필수값으로 입력되어야만 합니다.");
		}
		else if ("HK".equals(this.getSvcType())) {
			// 업무구분
			if (!"C1".equals(this.getTrdType())) 
			throw new Exception("업무구분 은 서비스종류 값에 따라 필수값으로 입력되어야만 합니다.");
		}
		else if ("CB".equals(this.getSvcType())) {
			// 업무구분
			if (!"H1".equals(this.getTrdType()) && !"H2".equals(this.getTrdType()) && !"H3".equals(this.getTrdType()) && !"H4".equals(this.getTrdType()) ) 
			throw new Exception("업무구분 은 서비스종류 값에 따라 필수값으로 입력되어야만 합니다.");
		}
		else if ("DN".equals(this.getSvcType())) {
			// 업무구분
			if (!"T1".equals(this.getTrdType())) 
			throw new Exception("업무구분 은 서비스종류 값에 따라 필수값으로 입력되어야만 합니다.");
		}
		else {
			throw new Exception("업무구분 은 서비스종류 값에 따라 필수값으로 입력되어야만 합니다.");
		}
		// 전송구분
		if ( !"S".equals(this.getSndType()) && !"R".equals(this.getSndType()) ) throw new Exception("전송구분 은 필수값으로 입력되어야만 합니다.");
		
		// 단말기ID
		if ( !vu.isNumeric(this.getTermID() ) ) throw new Exception("단말기ID 은 숫자로 입력되어야만 합니다."); 
		else if( this.getTermID().length() > 10 )  throw new Exception("단말기ID 은 10자리 이상 입력 할 수 없습니다.");
		else
			this.setTermID( vu.vacuumIntSum(this.getTermID(),10 ) );  // 단말기ID
		
		// 거래일시
		if ( !vu.isNumeric(this.getTrdDate() ) ) throw new Exception("거래일시 는 숫자로 입력되어야만 합니다."); 
		else if( this.getTrdDate().length() > 14 )  throw new Exception("거래일시 는 14자리 이상 입력 할 수 없습니다.");
		else 
			this.setTrdDate(vu.vacuumIntSum(this.getTrdDate(), 14 )); // 거래일시
		
		// 거래일련번호
		if ( this.getTrdNo() == null ) throw new Exception("거래일련번호는 필수값으로 입력되어야만 합니다."); 
		else if( this.getTrdNo().length() > 10 )  throw new Exception("거래일련번호는 10자리 이상 입력 할 수 없습니다.");
		else if( vu.isNumeric(this.getTrdNo()) )
			this.setTrdNo(vu.vacuumIntSum(this.getTrdNo(), 10 )); // 거래일련번호
		else
			this.setTrdNo(vu.vacuumStringSum(this.getTrdNo(), 10 )); // 거래일련번호
		
		// 가맹점사용
		if ( this.getMchData() == null ) throw new Exception("가맹점사용 필수값으로 입력되어야만 합니다."); 
		else if( this.getMchData().length() > 20 )  throw new Exception("가맹점사용 영역은 20 이상 입력 할 수 없습니다.");
		else if( vu.isNumeric(this.getMchData()) )
			this.setMchData(vu.vacuumIntSum(this.getMchData(), 20 )); // 가맹점사용 영역
		else
			this.setMchData(vu.vacuumStringSum(this.getMchData(), 20)); // 가맹점사용 영역
		
		// 응답코드 
		if ( this.getAnsCode() == null ) throw new Exception("응답코드는 필수값으로 입력되어야만 합니다."); 
		else if( this.getAnsCode().length() > 4 )  throw new Exception("응답코드는 4자리 이상 입력 할 수 없습니다.");
		else if( vu.isNumeric(this.getAnsCode()) )
			this.setAnsCode(vu.vacuumIntSum(this.getAnsCode(), 4));
		else
			this.setAnsCode(vu.vacuumStringSum(this.getAnsCode(), 4));
		
		// At this point the five fields from termID on hold converted values, not the caller's
		// input.
		return true;
	}
	
	// 응답전문 head 
	public void setResponseData(byte[] res) throws Exception {
		
		// Offsets follow the widths: 0+2=2, +2=4, +2=6, +1=7, +10=17, +14=31, +10=41, +20=61,
		// +4=65, so res needs at least 65 bytes or the String constructor throws. Fields are set
		// one at a time, so a failure partway leaves the earlier ones replaced; decoded values are
		// stored without validation or trimming.
		try {
			this.setApprVer(new String( res, 0, 2, "EUC-KR" )); 				// 전문버전
			this.setSvcType( new String( res, 2, 2, "EUC-KR" )); 				// 서비스종류
			this.setTrdType( new String( res, 4, 2, "EUC-KR" ));  			// 업무구분
			this.setSndType( new String( res, 6, 1, "EUC-KR" ));  			// 전송구분
			this.setTermID( new String( res, 7, 10, "EUC-KR" ));   			// 단말기ID
			this.setTrdDate( new String( res, 17, 14, "EUC-KR" )); 			// 거래일시
			this.setTrdNo( new String( res, 31, 10, "EUC-KR" )); 				// 거래일련번호 
			this.setMchData( new String( res, 41, 20, "EUC-KR" )); 			// 가맹점사용
			this.setAnsCode( new String( res, 61, 4, "EUC-KR" )); 				// 응답코드 
									
		} catch(Exception e) {			
			throw e; 
		}	
	}
	
	// 전송시 필요한 데이터 설정 
	public String getSendData() throws Exception {	
		// This calls hValidation, not BillEntity's validation, so when reached through
		// super.getSendData only the header is checked and appended; any invalid field surfaces as
		// the thrown exception.
		StringBuffer bf = new StringBuffer();
		
		try {		
			if ( this.hValidation() ) {		
				bf.append(this.getApprVer());    	// 전문버전
				bf.append(this.getSvcType());    	// 서비스종류
				bf.append(this.getTrdType());    	// 업무구분
				bf.append(this.getSndType());    	// 전송구분
				bf.append(this.getTermID());		// 단말기ID
				bf.append(this.getTrdDate());		// 거래일시
				bf.append(this.getTrdNo());			// 거래일련번호
				bf.append(this.getMchData());		// 가맹점사용
				bf.append(this.getAnsCode());		// 응답코드
			}	
			
		} catch (Exception e) {
			throw e;
		} 
		return bf.toString();
	}
	
	// 요청에 필요한 데이터 설정 
	public void setRequestData(
		String apprVer,
		String svcType,
		String trdType,
		String sndType,
		String termID,
		String trdDate,
		String trdNo,		
		String mchData,
		String ansCode		
	) throws Exception {		
		// Arguments are stored as given, null included, before checking, because hValidation reads
		// and rewrites the fields in place.
		this.setApprVer(apprVer); 		// 전문버전 
		this.setSvcType(svcType);		// 서비스종류
		this.setTrdType(trdType);		// 업무구분
		this.setSndType(sndType);		// 전송구분
		this.setTermID(termID);			// 단말기ID
		this.setTrdDate(trdDate);		// 거래일시
		this.setTrdNo(trdNo);			// 거래일련번호
		this.setMchData(mchData);		// 가맹점사용
		this.setAnsCode(ansCode);		// 응답코드
		
		// 기본유효성검사 
		try {			
			// hValidation may already have rewritten some fields when it throws, so clear() resets
			// all nine to empty rather than leave a half-converted header.
			this.hValidation();
		} catch (Exception e) {
						
			// 에러발생시 데이터 초기화 
			this.clear(); 
			
			throw e;
		}
	}
	
	// 데이터 초기화 
	private void clear() {
		// Restores the empty-string defaults the fields start with.
		this.setApprVer("");		// 전문버전 
		this.setSvcType("");		// 서비스종류
		this.setTrdType("");		// 업무구분
		this.setSndType("");		// 전송구분
		this.setTermID("");			// 단말기ID
		this.setTrdDate("");		// 거래일시
		this.setTrdNo("");			// 거래일련번호
		this.setMchData("");		// 가맹점사용
		this.setAnsCode("");		// 응답코드
	}
			

	public String getApprVer() {
		return apprVer;
	}
	public void setApprVer(String apprVer) {
		this.apprVer = apprVer;
	}
	public String getSvcType() {
		return svcType;
	}
	public void setSvcType(String svcType) {
		this.svcType = svcType;
	}
	public String getTrdType() {
		return trdType;
	}
	public void setTrdType(String trdType) {
		this.trdType = trdType;
	}
	public String getSndType() {
		return sndType;
	}
	public void setSndType(String sndType) {
		this.sndType = sndType;
	}
	public String getTermID() {
		return termID;
	}
	public void setTermID(String termID) {
		this.termID = termID;
	}
	public String getTrdDate() {
		return trdDate;
	}
	public void setTrdDate(String trdDate) {
		this.trdDate = trdDate;
	}
	public String getTrdNo() {
		return trdNo;
	}
	public void setTrdNo(String trdNo) {
		this.trdNo = trdNo;
	}
	public String getMchData() {
		return mchData;
	}
	public void setMchData(String mchData) {
		this.mchData = mchData;
	}
	public String getAnsCode() {
		return ansCode;
	}
	public void setAnsCode(String ansCode) {
		this.ansCode = ansCode;
	}
	
	
}
