package com.braveto.kcs.authcommon.entity;

import com.braveto.kcs.common.util.TripleDes;

/**
 * Card trade message built on AuthHeadEntity. It holds the request body for four layouts (Save,
 * Visa, eSign, DSC), validates and pads those fields in place, builds the send bytes and reads the
 * response body at fixed offsets. Use it in order: load one layout through its constructor or
 * setRequestData*, then call the getSendData*Byte of the same layout.
 */
public class CardEntity extends AuthHeadEntity{
	/** 요청 트랙데이터 */
	String trackData 	= "";
	/** 요청 Swipe 여부 */
	String swipeYn 	= "";
	/** 요청 할부기간 */
	String instalMonth	= "";
	/** 요청 거래금액 */
	String tradeAmt 	= "";
	/** 요청 봉사료 */
	String svcAmt 	= "";
	/** 요청 세금 */
	String taxAmt 	= "";
	/** 요청 통화코드 */
	String currency	= "";
	/** 요청 비밀번호 암호화키 */
	String keyIdx 	= "";
	/** 요청 암호화된 비밀번호 */
	String password 	= "";
	/** 요청 카드사용자 정보 */
	String cardInfo 	= "";
	/** 요청 보안레벨 */
	String secLevel 	= "";
	/** 요청 도메인 */
	String domain 	= "";
	/** 요청 인증용 가맹점 ID */
	String mxID 		= "";
	/** 요청 사업자번호 */
	String mbizNo 	= "";
	/** 요청 원승인번호 */
	String oneAuNo 	= "";
	/** 요청 원승인일자 */
	String oneAuDate 	= "";
	/** 요청 포인트 카드 코드 */
	String ptCardCd 	= "";
	/** 요청 포인트 카드번호 */
	String ptCardNo 	= "";
	/** 요청 접속 업체코드 */
	String compCode 	= "";
	/** 가승인 유무*/
	String apprKind 	= "";
	/** 단말기 취소구분*/
	String trdCan 	= "";
	/** Xid For visa*/
	String xid 		= "";
	/** Cavv For visa*/
	String cavv 		= "";
	/** Pin 암호화 키*/
	String pinKey 		= "";
	/** 동글 사용여부*/
	String dongleUseYn 		= "";
	/** 회원CVM*/
	String cvm 		= "";
	/** 거래 구분*/
	String tradeCan 		= "";
	/** 이통사 구분*/
	String newsAgencyCan 		= "";
	/** 카드방식*/
	String cardCan 		= "";
	/** 전자서명 사용여부*/
	String eSignYn 		= "";
	/** 전자서명 데이터 길이*/
	String eSignLen 		= "";
	/** 전자서명 데이터*/
	String eSignData 		= "";
	/** 전자서명 버전 */
	String eSignPadVer 		= "";
	/** Reserved Data */
	String filler 		= "";

	/** Response : Van TransId */
	String vanTransId 	= "";
	/** Response : 승인번호 */
	String auNo 		= "";
	/** Response : 승인일자 */
	String auDate 		= "";
	/** Response : 응답코드 */
	String cardAnswerCd 	= "";
	/** Response : 응답메시지 */
	String answerMsg 	= "";
	/** Response : 카드명 */
	String cardName 	= "";
	/** Response : 발급사코드 */
	String issueCd 	= "";
	/** Response : 발급사명 */
	String issueNm 	= "";
	/** Response : 매입사코드 */
	String purchaseCd 	= "";
	/** Response : 매입사명 */
	String purchaseNm	= "";
	/** Response : 가맹점번호 */
	String mchNo 		= "";
	/** Response : workingKeyIndex */
	String workingKeyIndex 		= "";
	/** Response : workingKey */
	String workingKey 		= "";
	/** Response : 포인트카드명 */
	String ptCardNm 		= "";
	/** Response : 적립포인트 */
	String savePt 			= "";
	/** Response : 가용포인트 */
	String fusiblePt 		= "";
	/** Response : 누적포인트 */
	String accruePt 	= "";
	/** Response : 할인금액 */
	String disCount = "";
	/** Response : 적립 - 승인번호 */
	String saveAuthNo = "";
	/** Response : 적립 - 가맹점번호 */
	String saveMchNo 	= "";
	/** Response : 적립 - 응답코드 */
	String saveAnswerCode 	= "";
	/** Response : 적립 - 응답메시지 */
	String saveAnswerMsg = "";
	/** Response : 제휴카드 취소 */
	String ddcCan = "";
	/** Response : 포인트잔액 조회 취소 */
	String edcCan = "";
	
	
	/**
	 * Leaves every field at its empty-string default. Validation's null checks do not catch fields
	 * that were simply never set.
	 */
	public CardEntity(){}

	/**
	 * 카드거래 요청 생성
	 * @throws Exception 
	 */
	public CardEntity(String apprVer, String svcType, String trdType, String sndType, String termID
					, String trdDate, String trdNo, String mchData, String ansCode	//Head
					, String trackData, String swipeYn, String instalMonth, String tradeAmt, String svcAmt	//body1
					, String taxAmt, String currency, String keyIdx, String password, String cardInfo	//body2
					, String secLevel, String domain, String mxID, String mbizNo, String oneAuNo			//body3
					, String oneAuDate, String ptCardCd	, String ptCardNo, String compCode, String apprKind	//body4
					, String trdCan, String filler) throws Exception {
		
		/* 카드거래 전문생성 */
		setRequestDataCardSave(apprVer, svcType, trdType, sndType, termID
						, trdDate, trdNo, mchData, ansCode	//Head
						, trackData, swipeYn, instalMonth, tradeAmt, svcAmt	//body1
						, taxAmt, currency, keyIdx, password, cardInfo	//body2
						, secLevel, domain, mxID, mbizNo, oneAuNo			//body3
						, oneAuDate, ptCardCd, ptCardNo, compCode, apprKind	//body4
						, trdCan, filler                      							//body5
						);		
	}
	/**
	 * Visa variant with 33 arguments; xid and cavv sit between trdCan and filler.
	 */
	public CardEntity(String apprVer, String svcType, String trdType, String sndType, String termID
			, String trdDate, String trdNo, String mchData, String ansCode	//Head
			, String trackData, String swipeYn, String instalMonth, String tradeAmt, String svcAmt	//body1
			, String taxAmt, String currency, String keyIdx, String password, String cardInfo	//body2
			, String secLevel, String domain, String mxID, String mbizNo, String oneAuNo			//body3
			, String oneAuDate, String ptCardCd	, String ptCardNo, String compCode, String apprKind	//body4
			, String trdCan, String xid, String cavv, String filler) throws Exception {
		
		/* 카드거래 전문생성 */
		setRequestDataCardVisa(apprVer, svcType, trdType, sndType, termID
				, trdDate, trdNo, mchData, ansCode	//Head
				, trackData, swipeYn, instalMonth, tradeAmt, svcAmt	//body1
				, taxAmt, currency, keyIdx, password, cardInfo	//body2
				, secLevel, domain, mxID, mbizNo, oneAuNo			//body3
				, oneAuDate, ptCardCd	, ptCardNo, compCode, apprKind					//body4
				, trdCan, xid, cavv, filler );	
		
	}
	/**
	 * eSign variant with 36 arguments; filler precedes pinKey, the reverse of the DSC constructor.
	 */
	public CardEntity(String apprVer, String svcType, String trdType, String sndType, String termID
			, String trdDate, String trdNo, String mchData, String ansCode	//Head
			, String trackData, String swipeYn, String instalMonth, String tradeAmt, String svcAmt	//body1
			, String taxAmt, String currency, String keyIdx, String password, String cardInfo	//body2
			, String secLevel, String domain, String mxID, String mbizNo, String oneAuNo			//body3
			, String oneAuDate, String ptCardCd	, String ptCardNo, String compCode, String apprKind	//body4
			, String trdCan, String filler, String pinKey						//body5 
			, String eSignPadVer, String eSignYn, String eSignLen,String eSignData) throws Exception {		//body6
		
		/* 카드거래 전문생성 */
		setRequestDataCardeSign(apprVer, svcType, trdType, sndType, termID
				, trdDate, trdNo, mchData, ansCode	//Head
				, trackData, swipeYn, instalMonth, tradeAmt, svcAmt	//body1
				, taxAmt, currency, keyIdx, password, cardInfo	//body2
				, secLevel, domain, mxID, mbizNo, oneAuNo			//body3
				, oneAuDate, ptCardCd	, ptCardNo, compCode, apprKind	//body4
				, trdCan, filler, pinKey															//body5
				, eSignPadVer, eSignYn, eSignLen,eSignData                   								//body6
				);		
		
	}
	/**
	 * DSC variant with 40 arguments. pinKey comes before filler here but after it in the eSign
	 * constructor. All are Strings, so swapping them compiles and only shows in validation or in
	 * the message. Arity picks the variant: 31 Save, 33 Visa, 36 eSign, 40 DSC.
	 */
	public CardEntity(String apprVer, String svcType, String trdType, String sndType, String termID
			, String trdDate, String trdNo, String mchData, String ansCode	//Head
			, String trackData, String swipeYn, String instalMonth, String tradeAmt, String svcAmt	//body1
			, String taxAmt, String currency, String keyIdx, String password, String cardInfo	//body2
			, String secLevel, String domain, String mxID, String mbizNo, String oneAuNo			//body3
			, String oneAuDate, String ptCardCd	, String ptCardNo, String compCode, String apprKind	//body4
			, String trdCan, String pinKey, String filler, String dongleUseYn, String cvm		//body5
			, String tradeCan, String newsAgencyCan, String cardCan,String eSignYn, String eSignLen,String eSignData) throws Exception {		//body6
		
		/* 카드거래 전문생성 */
		setRequestDataCardDsc(apprVer, svcType, trdType, sndType, termID
				, trdDate, trdNo, mchData, ansCode	//Head
				, trackData, swipeYn, instalMonth, tradeAmt, svcAmt	//body1
				, taxAmt, currency, keyIdx, password, cardInfo	//body2
				, secLevel, domain, mxID, mbizNo, oneAuNo			//body3
				, oneAuDate, ptCardCd	, ptCardNo, compCode, apprKind					//body4
				, trdCan, pinKey, filler, dongleUseYn, cvm						//body5
				, tradeCan, newsAgencyCan, cardCan,eSignYn, eSignLen,eSignData             //body6
				);		
		
	}
	
	
	/**
	 * 카드거래 요청 데이터 셋팅
	 * @throws Exception 
	 */
	public void setRequestDataCardSave(String apprVer, String svcType, String trdType, String sndType, String termID
						, String trdDate, String trdNo, String mchData, String ansCode	//Head
						, String trackData, String swipeYn, String instalMonth, String tradeAmt, String svcAmt	//body1
						, String taxAmt, String currency, String keyIdx, String password, String cardInfo	//body2
						, String secLevel, String domain, String mxID, String mbizNo, String oneAuNo			//body3
						, String oneAuDate, String ptCardCd	, String ptCardNo, String compCode, String apprKind	//body4
						, String trdCan, String filler 				                     										//body5
						) throws Exception {
		
		// The header is stored before the body because validation calls super.hValidation first
		// and checks the header values just set.
		this.setRequestData(apprVer, svcType, trdType, sndType, termID
				, trdDate, trdNo, mchData, ansCode	//Head
				);
		this.setRequestDataCardSave(trackData,  swipeYn,  instalMonth, tradeAmt, svcAmt	//body1
								,  taxAmt,  currency,  keyIdx,  password,  cardInfo	//body2
								,  secLevel,  domain,  mxID,  mbizNo,  oneAuNo			//body3
								,  oneAuDate,  ptCardCd	,  ptCardNo,  compCode,  apprKind	//body4
								,  trdCan,  filler 				                     										//body5
								 );
	}
	/**
	 * Body-only loader for Save. It expects the header to be set already, because validation
	 * checks the header first.
	 */
	public void setRequestDataCardSave(String trackData, String swipeYn, String instalMonth, String tradeAmt, String svcAmt	//body1
			, String taxAmt, String currency, String keyIdx, String password, String cardInfo	//body2
			, String secLevel, String domain, String mxID, String mbizNo, String oneAuNo			//body3
			, String oneAuDate, String ptCardCd	, String ptCardNo, String compCode, String apprKind	//body4
			, String trdCan, String filler 
			) throws Exception{
			
		this.setTrackData(trackData);
		this.setSwipeYn(swipeYn);
		this.setInstalMonth(instalMonth);
		this.setTradeAmt(tradeAmt);
		this.setSvcAmt(svcAmt);
		this.setTaxAmt(taxAmt);
		this.setCurrency(currency);
		this.setKeyIdx(keyIdx);
		this.setPassword(password);
		this.setCardInfo(cardInfo);
		this.setSecLevel(secLevel);
		this.setDomain(domain);
		this.setMxID(mxID);
		this.setMbizNo(mbizNo);
		this.setOneAuNo(oneAuNo);
		this.setOneAuDate(oneAuDate);
		this.setPtCardCd(ptCardCd);
		this.setPtCardNo(ptCardNo);
		this.setCompCode(compCode);
		this.setApprKind(apprKind);
		this.setTrdCan(trdCan);
		this.setFiller(filler);
		
		// Setters run before any check, so on failure the entity keeps the raw values already set
		// plus any fields padded before the check that threw. The catch only rethrows.
		try {
			
			/* 파라미터 필수 값 - 형식 체크 */
			this.validation();				
			// Save and Visa reserve 15 positions for filler. DSC and eSign pass 13 because their
			// 2-wide pinKey sits just before filler, and 2 + 13 keeps the same 15 positions after
			// trdCan.
			this.fillerValidation(15);
			
		}catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * visa 카드는 추가적으로 xid, cavv 필요
	 * @throws Exception
	 */
	public void setRequestDataCardVisa(String apprVer, String svcType, String trdType, String sndType, String termID
			, String trdDate, String trdNo, String mchData, String ansCode	//Head
			, String trackData, String swipeYn, String instalMonth, String tradeAmt, String svcAmt	//body1
			, String taxAmt, String currency, String keyIdx, String password, String cardInfo	//body2
			, String secLevel, String domain, String mxID, String mbizNo, String oneAuNo			//body3
			, String oneAuDate, String ptCardCd	, String ptCardNo, String compCode, String apprKind	//body4
			, String trdCan, String xid, String cavv, String filler 		//body5 
			) throws Exception{
		
			this.setRequestData(apprVer, svcType, trdType, sndType, termID
				, trdDate, trdNo, mchData, ansCode	//Head
				);
			this.setRequestDataCardVisa(trackData, swipeYn, instalMonth, tradeAmt, svcAmt	//body1
					, taxAmt, currency, keyIdx, password, cardInfo	//body2
					, secLevel, domain, mxID, mbizNo, oneAuNo			//body3
					, oneAuDate, ptCardCd	, ptCardNo, compCode, apprKind	//body4
					, trdCan, xid, cavv, filler 	//body5
					);
	}
	/**
	 * Body-only loader for Visa; it adds xid and cavv and runs visaValidation after the common
	 * checks.
	 */
	public void setRequestDataCardVisa(String trackData, String swipeYn, String instalMonth, String tradeAmt, String svcAmt	//body1
			, String taxAmt, String currency, String keyIdx, String password, String cardInfo	//body2
			, String secLevel, String domain, String mxID, String mbizNo, String oneAuNo			//body3
			, String oneAuDate, String ptCardCd	, String ptCardNo, String compCode, String apprKind	//body4
			, String trdCan, String xid, String cavv, String filler 	//body5
			) throws Exception{
			
		this.setTrackData(trackData);
		this.setSwipeYn(swipeYn);
		this.setInstalMonth(instalMonth);
		this.setTradeAmt(tradeAmt);
		this.setSvcAmt(svcAmt);
		this.setTaxAmt(taxAmt);
		this.setCurrency(currency);
		this.setKeyIdx(keyIdx);
		this.setPassword(password);
		this.setCardInfo(cardInfo);
		this.setSecLevel(secLevel);
		this.setDomain(domain);
		this.setMxID(mxID);
		this.setMbizNo(mbizNo);
		this.setOneAuNo(oneAuNo);
		this.setOneAuDate(oneAuDate);
		this.setPtCardCd(ptCardCd);
		this.setPtCardNo(ptCardNo);
		this.setCompCode(compCode);
		this.setApprKind(apprKind);
		this.setTrdCan(trdCan);
		this.setFiller(filler);
		this.setXid(xid);
		this.setCavv(cavv);
		
		try {
			
			/* 파라미터 필수 값 - 형식 체크 */
			this.validation();				
			this.fillerValidation(15);		
			this.visaValidation();
			
		}catch (Exception e) {
			throw e;
		}
	}
	
	public void setRequestDataCardDsc(String apprVer, String svcType, String trdType, String sndType, String termID
			, String trdDate, String trdNo, String mchData, String ansCode	//Head
			, String trackData, String swipeYn, String instalMonth, String tradeAmt, String svcAmt	//body1
			, String taxAmt, String currency, String keyIdx, String password, String cardInfo	//body2
			, String secLevel, String domain, String mxID, String mbizNo, String oneAuNo			//body3
			, String oneAuDate, String ptCardCd	, String ptCardNo, String compCode, String apprKind	//body4
			, String trdCan, String pinKey, String filler, String dongleUseYn, String cvm		//body5
			, String tradeCan, String newsAgencyCan, String cardCan,String eSignYn, String eSignLen,String eSignData //body6
			) throws Exception{
				this.setRequestData(apprVer, svcType, trdType, sndType, termID
						, trdDate, trdNo, mchData, ansCode	//Head
						);
				this.setRequestDataCardDsc(trackData, swipeYn, instalMonth, tradeAmt, svcAmt	//body1
						, taxAmt, currency, keyIdx, password, cardInfo	//body2
						, secLevel, domain, mxID, mbizNo, oneAuNo			//body3
						, oneAuDate, ptCardCd	, ptCardNo, compCode, apprKind	//body4
						, trdCan, pinKey, filler, dongleUseYn, cvm						//body5
						, tradeCan, newsAgencyCan, cardCan,eSignYn, eSignLen,eSignData                                      //body6
				);
	}
	/**
	 * Body-only loader for DSC; the filler width is 13 and dscValidation runs last.
	 */
	public void setRequestDataCardDsc(String trackData, String swipeYn, String instalMonth, String tradeAmt, String svcAmt	//body1
			, String taxAmt, String currency, String keyIdx, String password, String cardInfo	//body2
			, String secLevel, String domain, String mxID, String mbizNo, String oneAuNo			//body3
			, String oneAuDate, String ptCardCd	, String ptCardNo, String compCode, String apprKind	//body4
			, String trdCan, String pinKey, String filler, String dongleUseYn, String cvm
			, String tradeCan, String newsAgencyCan, String cardCan,String eSignYn, String eSignLen,String eSignData //body6 
			) throws Exception{
		
		this.setTrackData(trackData);
		this.setSwipeYn(swipeYn);
		this.setInstalMonth(instalMonth);
		this.setTradeAmt(tradeAmt);
		this.setSvcAmt(svcAmt);
		this.setTaxAmt(taxAmt);
		this.setCurrency(currency);
		this.setKeyIdx(keyIdx);
		this.setPassword(password);
		this.setCardInfo(cardInfo);
		this.setSecLevel(secLevel);
		this.setDomain(domain);
		this.setMxID(mxID);
		this.setMbizNo(mbizNo);
		this.setOneAuNo(oneAuNo);
		this.setOneAuDate(oneAuDate);
		this.setPtCardCd(ptCardCd);
		this.setPtCardNo(ptCardNo);
		this.setCompCode(compCode);
		this.setApprKind(apprKind);
		this.setTrdCan(trdCan);
		this.setPinKey(pinKey);
		this.setFiller(filler);
		this.setDongleUseYn(dongleUseYn);
		this.setCvm(cvm);
		this.setTradeCan(tradeCan);
		this.setNewsAgencyCan(newsAgencyCan);
		this.setCardCan(cardCan);
		this.seteSignYn(eSignYn);
		this.seteSignLen(eSignLen);
		this.seteSignData(eSignData);
		
		try {
			
			/* 파라미터 필수 값 - 형식 체크 */
			this.validation();				
			// 13, not 15: pinKey takes two of the positions filler has in the Save and Visa
			// layouts.
			this.fillerValidation(13);	
			this.dscValidation();
			
		}catch (Exception e) {
			throw e;
		}
	}
	
	
	public void setRequestDataCardeSign(String apprVer, String svcType, String trdType, String sndType, String termID
			, String trdDate, String trdNo, String mchData, String ansCode	//Head
			, String trackData, String swipeYn, String instalMonth, String tradeAmt, String svcAmt	//body1
			, String taxAmt, String currency, String keyIdx, String password, String cardInfo	//body2
			, String secLevel, String domain, String mxID, String mbizNo, String oneAuNo			//body3
			, String oneAuDate, String ptCardCd	, String ptCardNo, String compCode, String apprKind	//body4
			, String trdCan, String filler, String pinKey
			, String eSignPadVer, String eSignYn, String eSignLen,String eSignData 
			) throws Exception {
				
		
			this.setRequestData(apprVer, svcType, trdType, sndType, termID
							, trdDate, trdNo, mchData, ansCode	//Head
							);
			this.setRequestDataCardeSign(trackData,  swipeYn,  instalMonth,  tradeAmt,  svcAmt	//body1
									,  taxAmt,  currency,  keyIdx,  password,  cardInfo	//body2
									,  secLevel,  domain,  mxID,  mbizNo,  oneAuNo			//body3
									,  oneAuDate,  ptCardCd	,  ptCardNo,  compCode,  apprKind	//body4
									,  trdCan,  filler,  pinKey                    								//body5
									,  eSignPadVer,  eSignYn,  eSignLen, eSignData                          //body6
								);
	}
	/**
	 * Body-only loader for eSign; the filler width is 13 and eSignValidation runs last.
	 */
	public void setRequestDataCardeSign(String trackData, String swipeYn, String instalMonth, String tradeAmt, String svcAmt	//body1
			, String taxAmt, String currency, String keyIdx, String password, String cardInfo	//body2
			, String secLevel, String domain, String mxID, String mbizNo, String oneAuNo			//body3
			, String oneAuDate, String ptCardCd	, String ptCardNo, String compCode
			, String apprKind, String trdCan, String filler, String pinKey
			, String eSignPadVer, String eSignYn, String eSignLen,String eSignData                         //body6
					) throws Exception{
			
		this.setTrackData(trackData);
		this.setSwipeYn(swipeYn);
		this.setInstalMonth(instalMonth);
		this.setTradeAmt(tradeAmt);
		this.setSvcAmt(svcAmt);
		this.setTaxAmt(taxAmt);
		this.setCurrency(currency);
		this.setKeyIdx(keyIdx);
		this.setPassword(password);
		this.setCardInfo(cardInfo);
		this.setSecLevel(secLevel);
		this.setDomain(domain);
		this.setMxID(mxID);
		this.setMbizNo(mbizNo);
		this.setOneAuNo(oneAuNo);
		this.setOneAuDate(oneAuDate);
		this.setPtCardCd(ptCardCd);
		this.setPtCardNo(ptCardNo);
		this.setCompCode(compCode);
		this.setApprKind(apprKind);
		this.setTrdCan(trdCan);
		this.setPinKey(pinKey);
		this.setFiller(filler);
		this.seteSignPadVer(eSignPadVer);
		this.seteSignYn(eSignYn);
		this.seteSignLen(eSignLen);
		this.seteSignData(eSignData);
		
		try {
			
			/* 파라미터 필수 값 - 형식 체크 */
			this.validation();				
			this.fillerValidation(13);	
			this.eSignValidation();
			
		}catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Rules for the eSign layout: pinKey is required and at most 2, padded to 2; eSignPadVer is
	 * required and at most 16, padded to 16; eSignYn must be 0 or 1. Without a signature, eSignLen
	 * and eSignData each become a single space, so the message is shorter than with one. eSignData
	 * is never padded, and nothing here compares its length with eSignLen.
	 */
	public boolean eSignValidation() throws Exception{
		
		/*PinKey  필수값*/
		if(this.getPinKey() == null ) {
			throw new Exception("PIN 암호화키 는 필수값으로 입력되어야만 합니다.");
		}else if(this.getPinKey().length() > 2) {
			throw new Exception("PIN 암호화키 는 숫자 또는 문자로 2자리만 입력되어야만 합니다.");
		}else if(vu.isNumeric(this.getPinKey())){
			this.setPinKey(vu.vacuumIntSum(this.getPinKey(), 2));
		}else {
			this.setPinKey(vu.vacuumStringSum(this.getPinKey(), 2));
		}
		
		/*전자서명 버전 필수값*/
		if(this.geteSignPadVer() == null ) {
			throw new Exception("전자서명 버전 은 필수값으로 입력되어야만 합니다.");
		}else if(this.geteSignPadVer().length() > 16) {
			throw new Exception("전자서명 버전 은 숫자 또는 문자로 16자리만 입력되어야만 합니다.");
		}else if(vu.isNumeric(this.geteSignPadVer())){
			this.seteSignPadVer(vu.vacuumIntSum(this.geteSignPadVer(), 16));
		}else {
			this.seteSignPadVer(vu.vacuumStringSum(this.geteSignPadVer(), 16));
		}
		
		/*전자서명 사용유무*/
		if(!"0".equals(this.geteSignYn()) && !"1".equals(this.geteSignYn())) {
			throw new Exception("전자서명 사용여부 는 숫자로 0 또는 1만 입력되어야만 합니다.");
		}else {
			this.seteSignYn(vu.vacuumIntSum(this.geteSignYn(), 1));
		}
		
		/*전자서명 데이터길이 */
		if("1".equals(this.geteSignYn())) {
			if(this.geteSignLen().length() > 4) {
				throw new Exception("전자서명 데이터길이 는 숫자로 4자리만 입력되어야만 합니다.");
			}else if(vu.isNumeric(this.geteSignLen())){
				this.seteSignLen(vu.vacuumIntSum(this.geteSignLen(), 4));
			}else {
				this.seteSignLen(vu.vacuumStringSum(this.geteSignLen(), 4));
			}
		}else {
			// One space, not four, so the length field is one wide when there is no signature.
			this.seteSignLen(" ");
		}
		
		/*전자서명 데이터 */
		if("1".equals(this.geteSignYn())) {
			// 2172 is only an upper bound. Shorter signature data is sent at its own length, not
			// padded.
			if(this.geteSignData().length() > 2172) {
				throw new Exception("전자서명 데이터 는 문자로 2172자리만 입력되어야만 합니다.");
			}else if(vu.isNumeric(this.geteSignData())){
				// Rejected when vu.isNumeric returns true, the opposite test from the amount fields.
				throw new Exception("전자서명 데이터 는 문자로만 입력되어야만 합니다.");
			}else {
				this.seteSignData(this.geteSignData());
			}
		}else {
			this.seteSignData(" ");
		}

		
		return true;
	}
	
	/**
	 * Same pinKey and eSign rules as eSignValidation, plus five one-character codes: dongleUseYn 0
	 * or 1, cvm 1 or 2, tradeCan R or I, newsAgencyCan S, K or L, cardCan M or P. This layout has
	 * no eSignPadVer.
	 */
	public boolean dscValidation() throws Exception{
		
		/*PinKey  필수값*/
		if(this.getPinKey() == null ) {
			throw new Exception("PIN 암호화키 는 필수값으로 입력되어야만 합니다.");
		}else if(this.getPinKey().length() > 2) {
			throw new Exception("PIN 암호화키 는 숫자 또는 문자로 2자리만 입력되어야만 합니다.");
		}else if(vu.isNumeric(this.getPinKey())){
			this.setPinKey(vu.vacuumIntSum(this.getPinKey(), 2));
		}else {
			this.setPinKey(vu.vacuumStringSum(this.getPinKey(), 2));
		}
		
		/*동글사용 여부*/
		if(!"0".equals(this.getDongleUseYn()) && !"1".equals(this.getDongleUseYn())) {
			throw new Exception("동글사용여부 는 숫자로 1 또는 0만 입력되어야만 합니다.");
		}else {
			this.setDongleUseYn(vu.vacuumIntSum(this.getDongleUseYn(), 1));
		}
		
		/*회원 CVM 값*/
		if(!"1".equals(this.getCvm()) && !"2".equals(this.getCvm())) {
			throw new Exception("CVM 는 숫자로 1 또는 2만 입력되어야만 합니다.");
		}else {
			this.setCvm(vu.vacuumIntSum(this.getCvm(), 1));
		}
		
		/*거래구분 값*/
		if(!"R".equals(this.getTradeCan()) && !"I".equals(this.getTradeCan())) {
			throw new Exception("거래구분 은 문자로 R 또는 I만 입력되어야만 합니다.");
		}else {
			this.setTradeCan(vu.vacuumStringSum(this.getTradeCan(), 1));
		}
		
		/*이통사구분 값*/
		if(!"S".equals(this.getNewsAgencyCan()) && !"K".equals(this.getNewsAgencyCan()) && !"L".equals(this.getNewsAgencyCan())) {
			throw new Exception("이통사구분 은 문자로 S, K, L 만 입력되어야만 합니다.");
		}else {
			this.setNewsAgencyCan(vu.vacuumStringSum(this.getNewsAgencyCan(), 1));
		}
		
		/*카드 방식 값*/
		if(!"M".equals(this.getCardCan()) && !"P".equals(this.getCardCan())) {
			throw new Exception("카드방식 은 문자로 M 또는 P만 입력되어야만 합니다.");
		}else {
			this.setCardCan(vu.vacuumStringSum(this.getCardCan(), 1));
		}
		
		/*전자서명 사용유무*/
		if(!"0".equals(this.geteSignYn()) && !"1".equals(this.geteSignYn())) {
			throw new Exception("전자서명 사용여부 는 숫자로 0 또는 1만 입력되어야만 합니다.");
		}else {
			this.seteSignYn(vu.vacuumIntSum(this.geteSignYn(), 1));
		}
		
		/*전자서명 데이터길이 */
		if("1".equals(this.geteSignYn())) {
			if(this.geteSignLen().length() > 4) {
				throw new Exception("전자서명 데이터길이 는 숫자로 4자리만 입력되어야만 합니다.");
			}else if(vu.isNumeric(this.geteSignLen())){
				this.seteSignLen(vu.vacuumIntSum(this.geteSignLen(), 4));
			}else {
				this.seteSignLen(vu.vacuumStringSum(this.geteSignLen(), 4));
			}
		}else {
			// As in eSignValidation, the length field shrinks to one space when eSignYn is not 1.
			this.seteSignLen(" ");
		}
		
		/*전자서명 데이터 */
		if("1".equals(this.geteSignYn())) {
			if(this.geteSignData().length() > 2172) {
				throw new Exception("전자서명 데이터 는 문자로 2172자리만 입력되어야만 합니다.");
			}else if(vu.isNumeric(this.geteSignData())){
				throw new Exception("전자서명 데이터 는 문자로만 입력되어야만 합니다.");
			}else {
				this.seteSignData(this.geteSignData());
			}
		}else {
			this.seteSignData(" ");
		}

		
		return true;
	}
	
	/**
	 * Visa 카드에 대한 Xid, Cavv 값이 초기화 되었는지 확인
	 * @throws Exception
	 */
	public boolean visaValidation() throws Exception{
		
		/* xid  필수값*/
		if(this.getXid() == null ) {
			// xid and cavv are both required, at most 28 characters each, and always padded to 28
			// with vacuumStringSum; neither has a numeric branch.
			throw new Exception("Xid 는 필수값으로 입력되어야만 합니다.");
		}else if(this.getXid().length() > 28) {
			throw new Exception("Xid 는 문자로 28자리만 입력되어야만 합니다.");
		}else {
			this.setXid(vu.vacuumStringSum(this.getXid(), 28));
		}
		
		/* cavv  필수값*/
		if(this.getCavv() == null ) {
			throw new Exception("Cavv 는 필수값으로 입력되어야만 합니다.");
		}else if(this.getCavv().length() > 28) {
			throw new Exception("Cavv 는 문자로 28자리만 입력되어야만 합니다.");
		}else {
			this.setCavv(vu.vacuumStringSum(this.getCavv(), 28));
		}
		
		return true;
	}
	
	/**
	 * Reserved Data 검증
	 * @throws Exception
	 */
	public boolean fillerValidation(int val) throws Exception{
		/*Reserved Data  필수값*/
		if(this.getFiller() == null ) {
			// val is the filler width for the layout, 15 or 13. Null or longer throws; otherwise
			// filler is padded to val, with the vu call chosen by vu.isNumeric. The message includes
			// val, so the limit it shows is the one tested.
			throw new Exception("Reserved Data 는 필수값으로 입력되어야만 합니다.");
		}else if(this.getFiller().length() > val) {
			throw new Exception("Reserved Data 는 문자 또는 숫자로 " + val + "자리만 입력되어야만 합니다.");
		}else if(vu.isNumeric(this.getFiller())){
			this.setFiller(vu.vacuumIntSum(this.getFiller(), val));
		}else {
			this.setFiller(vu.vacuumStringSum(this.getFiller(), val));
		}
		return true;
	}
	
	
	
	
	/**
	 * Pads and rewrites fields in place, and runs twice per request: once when a setRequestData*
	 * method loads values, and again at the start of each getSendData*Byte. Every check must
	 * therefore accept a value it has already normalised. Testing length with > against the same
	 * width it pads to keeps the second pass stable. The header is checked first, so header errors
	 * surface before body errors. It returns true or throws; it never returns false.
	 */
	public boolean validation() throws Exception{
		
		//Header Validation
		super.hValidation();
	
		/*TrackData 필수값*/
		if(this.getTrackData() == null ) {
			throw new Exception("TrackData 는 필수값으로 입력되어야만 합니다.");
		}else if(this.getTrackData().length() > 40) {
			// 40 is both the rejection limit and the pad width, so a value already padded by the
			// first pass is accepted again.
			throw new Exception("TrackData 는 40자리 이상 입력될 수 없습니다.");
		}else if(vu.isNumeric(this.getTrackData())){
			this.setTrackData(vu.vacuumIntSum(this.getTrackData(), 40));
			
		}else {
			this.setTrackData(vu.vacuumStringSum(this.getTrackData(), 40));
		}
		
		/*Swipe 필수값*/
		if(this.getSwipeYn() == null ) {
			throw new Exception("Swipe는 필수값으로 입력되어야만 합니다.");
		}else if(!"S".equals(this.getSwipeYn()) && !"K".equals(this.getSwipeYn())) {
			throw new Exception("Swipe 은 'S' 또는 'K'로 입력되어야만 합니다.");
		}else {
			// swipeYn is written back unchanged. S and K are each one character, so the field
			// stays 1 wide.
			this.setSwipeYn(this.getSwipeYn());
		}
		
		/*할부기간 값*/
		if(!vu.isNumeric(this.getInstalMonth())) {
			// instalMonth, tradeAmt, svcAmt and taxAmt share one rule: throw when vu.isNumeric is
			// false, throw when longer than the width, otherwise pad with vacuumIntSum to that
			// width (2, 12, 9 and 9).
			throw new Exception("할부기간 은 숫자로 입력되어야만 합니다.");
		}else if(this.getInstalMonth().length() > 2) {
			throw new Exception("할부기간 은 2자리 이상 입력될 수 없습니다.");
		}else {
			this.setInstalMonth(vu.vacuumIntSum(this.getInstalMonth(), 2));
		}
		
		
		/*거래금액 값*/
		if(!vu.isNumeric(this.getTradeAmt())) {
			throw new Exception("거래금액 은 숫자로 입력되어야만 합니다.");
		}else if(this.getTradeAmt().length() > 12) {
			throw new Exception("거래금액 은 12자리 이상 입력될 수 없습니다.");
		}else {
			this.setTradeAmt(vu.vacuumIntSum(this.getTradeAmt(), 12));
		}
		
		/*봉사료 값*/
		if(!vu.isNumeric(this.getSvcAmt())) {
			throw new Exception("봉사료 는 숫자로 입력되어야만 합니다.");
		}else if(this.getSvcAmt().length() > 9) {
			throw new Exception("봉사료 는 12자리 이상 입력될 수 없습니다.");
		}else {
			this.setSvcAmt(vu.vacuumIntSum(this.getSvcAmt(), 9));
		}
		
		/*세금 값*/
		if(!vu.isNumeric(this.getTaxAmt())) {
			throw new Exception("새금 은 숫자로 입력되어야만 합니다.");
		}else if(this.getTaxAmt().length() > 9) {
			throw new Exception("세금 은 12자리 이상 입력될 수 없습니다.");
		}else {
			this.setTaxAmt(vu.vacuumIntSum(this.getTaxAmt(), 9));
		}
		
		/*통화코드 필수값*/
		if(this.getCurrency() == null ) {
			throw new Exception("Currency 는 문자 또는 숫자로 입력되어야만 합니다.");
		}else if(this.getCurrency().length() > 3) {
			throw new Exception("Currency 는 14자리 이상 입력될 수 없습니다.");
		}else if(vu.isNumeric(this.getCurrency())){
			// Values of one to three characters are padded to 3; the vu call depends on vu.isNumeric.
			this.setCurrency(vu.vacuumIntSum(this.getCurrency(), 3));
		}else {
			this.setCurrency(vu.vacuumStringSum(this.getCurrency(), 3));
		}
		
		
		/*사용키Index 필수값*/
		if(this.getKeyIdx() == null ) {
			throw new Exception("KeyIdx 는 문자 또는 숫자로 입력되어야만 합니다.");
		}else if("AA".equals(this.getKeyIdx()) || "BB".equals(this.getKeyIdx())) {
			this.setKeyIdx(vu.vacuumStringSum(this.getKeyIdx(), 2));	
		}else if(vu.isNumeric(this.getKeyIdx())) {//Numbers
			// Numeric key indexes must be at most two characters and at most 31, so "07" and "31"
			// pass while "32" or "123" throw. The accepted value is padded to 2.
			if(this.getKeyIdx().length() > 2 || Integer.parseInt(this.getKeyIdx()) > 31) {
				throw new Exception("암호화 키 index 은 00~31, AA, BB 로 입력되어야만 합니다.");
			}else {
				this.setKeyIdx(vu.vacuumIntSum(this.getKeyIdx(), 2));
			}
			
		}else {
			throw new Exception("암호화 키 index 은 00~31, AA, BB 로 입력되어야만 합니다.");
		}
		
		/*패스워드 공백 처리*/
		setPassword("                ");
	
		/*카드사용자정보 필수값*/
		if(this.getCardInfo() == null ) {
			throw new Exception("카드사용자정보 는 숫자로 입력되어야만 합니다.");
		}else if(this.getCardInfo().length() > 10) {
			throw new Exception("카드사용자정보 는 10자리 이상 입력될 수 없습니다.");
		}else if(vu.isNumeric(this.getCardInfo())){
			this.setCardInfo(vu.vacuumIntSum(this.getCardInfo(), 10));
		}else {
			// Both branches pad with vacuumIntSum, so cardInfo ends up the same whichever way
			// vu.isNumeric answers.
			this.setCardInfo(vu.vacuumIntSum(this.getCardInfo(), 10));
		}
		
		/*보안레벨 필수값*/
		if(!"05".equals(this.getSecLevel()) && !"06".equals(this.getSecLevel()) && !"07".equals(this.getSecLevel()) && !"08".equals(this.getSecLevel()) && !"09".equals(this.getSecLevel())) {
			// secLevel is only checked against the list, never padded. Every listed value is two
			// characters, so the field stays 2 wide.
			throw new Exception("ECI_LEVEL 은 05, 06, 07, 08, 09 만 입력될 수 있습니다.");
		}
		
		/*도메인 필수값*/
		if(this.getDomain() == null ) {
			throw new Exception("도메인은 문자로 입력되어야만 합니다.");
		}else if(this.getDomain().length() > 30) {
			throw new Exception("도메인 은 30자리 이상 입력될 수 없습니다.");
		}else {
			this.setDomain(vu.vacuumStringSum(this.getDomain(), 30));
		}
		
		/*MxID 필수값*/
		if(this.getMxID() == null ) {
			throw new Exception("MxID 은  문자로 입력되어야만 합니다.");
		}else if(this.getMxID().length() > 30) {
			throw new Exception("MxID 은 30자리 이상 입력될 수 없습니다.");
		}else {
			this.setMxID(vu.vacuumStringSum(this.getMxID(), 30));
		}
		
		/*사업자번호  필수값*/
		if(this.getMbizNo() == null ) {
			throw new Exception("MbizNo 은  숫자로 입력되어야만 합니다.");
		}else if(this.getMbizNo().length() > 10) {
			throw new Exception("MbizNo 은 10자리 이상 입력될 수 없습니다.");
		}else {
			this.setMbizNo(vu.vacuumStringSum(this.getMbizNo(), 10));
		}
		
		/*원승인번호  필수값*/
		if(!vu.isNumeric(this.getOneAuNo().trim())) {
			throw new Exception("원승인번호 는  숫자로 입력되어야만 합니다.");
		}else if(this.getOneAuNo().length() > 12) {
			throw new Exception("원승인번호 는 12자리 이상 입력될 수 없습니다.");
		}else {
			// oneAuNo must pass the same vu.isNumeric test as the amounts, without its trailing
			// spaces, but is padded with vacuumStringSum. oneAuDate and the amounts use
			// vacuumIntSum.
			this.setOneAuNo(vu.vacuumStringSum(this.getOneAuNo(), 12));
		}
		
		/*원승인일자  필수값*/
		if(!vu.isNumeric(this.getOneAuDate())) {
			throw new Exception("원승인일자 는  숫자로 입력되어야만 합니다.");
		}else if(this.getOneAuDate().length() > 8) {
			throw new Exception("원승인일자 는 8자리 이상 입력될 수 없습니다.");
		}else {
			this.setOneAuDate(vu.vacuumIntSum(this.getOneAuDate(), 8));
		}
		
		/*포인트카드코드  필수값*/
		if(!"01".equals(this.getPtCardCd()) && !"07".equals(this.getPtCardCd()) && !"16".equals(this.getPtCardCd())) {
			// Like secLevel, ptCardCd is only matched, not padded. All three listed codes are two
			// characters.
			throw new Exception("포인트카드코드 은 01, 07, 16 숫자로 입력되어야만 합니다.");
		}
		

		/*포인트카드번호  필수값*/
		if(this.getPtCardNo() == null ) {
			throw new Exception("포인트카드번호 는  숫자로 입력되어야만 합니다.");
		}else if(this.getPtCardNo().length() > 40) {
			throw new Exception("포인트카드번호 는 40자리 이상 입력될 수 없습니다.");
		}else {
			// ptCardNo is the only field padded with vacuumIntSumReverse, to 40.
			this.setPtCardNo(vu.vacuumIntSumReverse(this.getPtCardNo(), 40));
		}
		
		/*접속업체코드  필수값*/
		if(this.getCompCode() == null ) {
			throw new Exception("접속업체코드 는  문자로 입력되어야만 합니다.");
		}else if(this.getCompCode().length() > 3) {
			throw new Exception("접속업체코드 는 3자리 이상 입력될 수 없습니다.");
		}else {
			this.setCompCode(vu.vacuumStringSum(this.getCompCode(), 3));
		}
		
		/*가승인유무*/
		if(this.getApprKind() == null ) {
			throw new Exception("가승인유무 는 필수값으로 입력되어야만 합니다.");
		}else if(this.getApprKind().length() > 1) {
			throw new Exception("가승인유무 는 숫자로 1자리이상 입력되어야만 합니다.");
		}else if(this.getApprKind().equals(" ")) {
			// A single space is accepted and passed through padding to width 1; "0" and "1" are
			// kept as given.
			this.setApprKind(vu.vacuumStringSum(this.getApprKind(), 1));
		}else if(!"0".equals(this.getApprKind()) && !"1".equals(this.getApprKind())) {
			throw new Exception("가승인유무 는 ' ', 0, 1 숫자로 입력되어야만 합니다.");
		}
		
		/*단말기 취소구분*/
		if(this.getTrdCan() == null ) {
			throw new Exception("단말취소구분 은 숫자 또는 문자로 입력되어야만 합니다.");
		}else if(this.getTrdCan().length() > 1) {
			throw new Exception("단말취소구분 은 1자리 이상 입력될 수 없습니다.");
		}else if(vu.isNumeric(this.getTrdCan())){
			
			// trdCan is one wide, and an empty value is padded to that single position.
			this.setTrdCan(vu.vacuumIntSum(this.getTrdCan(), 1));
		}else {
			this.setTrdCan(vu.vacuumStringSum(this.getTrdCan(), 1));
		}
		
		return true;
	}
	/**
	 * Joins the header bytes, trackData, bf, password and bf1 in that order, each copied at the
	 * running sum of the lengths before it. For example, a 60-byte header, a 40-byte trackData
	 * array and a 38-byte bf put bf at 100, password at 138 and bf1 right after password. Any
	 * exception, including a null argument, is printed and swallowed. The caller then gets null if
	 * it failed before allocation, or a partly filled array if it failed while copying.
	 */
	public byte[] sendByte(byte[] trackData, byte[] password, byte[] bf, byte[] bf1) {
		byte[] sendData = null;
		try {
			// getSendData() is converted with getBytes("EUC-KR") on every use here. All five
			// offsets assume each call yields the same length.
			sendData = new byte[super.getSendData().getBytes("EUC-KR").length + trackData.length + bf.length + password.length + bf1.length];
			System.arraycopy(super.getSendData().getBytes("EUC-KR"), 0, sendData, 0, super.getSendData().getBytes("EUC-KR").length);
			System.arraycopy(trackData, 0, sendData, super.getSendData().getBytes("EUC-KR").length, trackData.length);
			System.arraycopy(bf, 0, sendData, super.getSendData().getBytes("EUC-KR").length + trackData.length, bf.length);
			System.arraycopy(password, 0, sendData, super.getSendData().getBytes("EUC-KR").length + trackData.length + bf.length, password.length);
			System.arraycopy(bf1, 0, sendData, super.getSendData().getBytes("EUC-KR").length + trackData.length + bf.length + password.length, bf1.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendData;
	}
	
	
	/**
	 * The body fields are read back to back from byte 65, once super.setResponseData has taken the
	 * header. Each offset is the previous one plus its width: 65+12=77, 77+12=89, 89+14=103,
	 * 103+2=105, 105+32=137. The last field, Reserved Data, ends at 346+20=366, so a res shorter
	 * than 366 bytes makes new String throw an IndexOutOfBoundsException, which is rethrown.
	 * Widths count EUC-KR bytes, not characters.
	 */
	@Override
	public void setResponseData(byte[] res) throws Exception {
		// Parsing overwrites the request's ptCardCd and filler with response values, and filler is
		// read 20 wide, not the 15 or 13 used on requests. Build any send data before parsing a
		// response into the same object.
		try {
			
			/* header */
			super.setResponseData(res);
			
			/*Van Trans Id*/
			this.setVanTransId(new String(res, 65, 12,"EUC-KR"));
			/*승인번호*/
			this.setAuNo(new String(res, 77, 12,"EUC-KR"));
			/*승인일자*/
			this.setAuDate(new String(res, 89, 14,"EUC-KR"));
			/*응답코드*/
			this.setCardAnswerCd(new String(res, 103, 2,"EUC-KR"));
			/*응답메시지*/
			this.setAnswerMsg(new String(res, 105, 32,"EUC-KR"));
			/*카드명*/
			this.setCardName(new String(res, 137, 12,"EUC-KR"));
			/*발급사 코드*/
			this.setIssueCd(new String(res, 149, 4,"EUC-KR"));
			/*발급사 명*/
			this.setIssueNm(new String(res, 153, 12,"EUC-KR"));
			/*매입사 코드*/
			this.setPurchaseCd(new String(res, 165, 4,"EUC-KR"));
			/*매입사 명*/
			this.setPurchaseNm(new String(res, 169, 8,"EUC-KR"));
			/*가맹점 번호*/
			this.setMchNo(new String(res, 177, 16,"EUC-KR"));
			/*workingKeyIndex*/
			this.setWorkingKeyIndex(new String(res, 193, 2,"EUC-KR"));
			/*workingKey*/
			this.setWorkingKey(new String(res, 195, 16,"EUC-KR"));
			/*포인트카드코드*/
			this.setPtCardCd(new String(res, 211, 2,"EUC-KR"));
			/*포인트카드명*/
			this.setPtCardNm(new String(res, 213, 8,"EUC-KR"));
			/*적립포인트*/
			this.setSavePt(new String(res, 221, 9,"EUC-KR"));
			/*가용포인트*/
			this.setFusiblePt(new String(res, 230, 9,"EUC-KR"));
			/*누적포인트*/
			this.setAccruePt(new String(res, 239, 9,"EUC-KR"));
			/*할인금액*/
			this.setDisCount(new String(res, 248, 9,"EUC-KR"));
			/*적립 승인번호*/
			this.setSaveAuthNo(new String(res, 257, 20,"EUC-KR"));
			/*적립 가맹점번호*/
			this.setSaveMchNo(new String(res, 277, 15,"EUC-KR"));
			/*적립 응답코드*/
			this.setSaveAnswerCode(new String(res, 292, 4,"EUC-KR"));
			/*적립 응답메세지*/
			this.setSaveAnswerMsg(new String(res, 296, 48,"EUC-KR"));
			/*제휴카드 - 취소*/
			this.setDdcCan(new String(res, 344, 1,"EUC-KR"));
			/*포인트 잔액 조회 - 취소*/
			this.setEdcCan(new String(res, 345, 1,"EUC-KR"));
			/*Reserved Data*/
			this.setFiller(new String(res, 346, 20,"EUC-KR"));
			
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 카드거래 전문 생성
	 * @throws Exception 
	 */
	public byte[] getSendDataCardSaveByte() throws Exception {
		// Re-runs validation, then builds either the A2 form through sendByte or one plain string
		// appended to the header. The widths requested by validation and fillerValidation for this
		// layout add up to 258: trackData 40, swipeYn 1, instalMonth 2, tradeAmt 12, svcAmt 9,
		// taxAmt 9, currency 3, keyIdx 2, password 16, cardInfo 10, secLevel 2, domain 30, mxID
		// 30, mbizNo 10, oneAuNo 12, oneAuDate 8, ptCardCd 2, ptCardNo 40, compCode 3, apprKind 1,
		// trdCan 1, filler 15.
		StringBuffer bf = new StringBuffer();
		StringBuffer bf1 = new StringBuffer();
		byte[] bs = null;
		
		try {
			
			if(this.validation()) {//param Validation
				// apprVer alone picks the layout, and only an exact, case-sensitive "A2" splits
				// out trackData and password. Every other value takes the plain path.
				if(super.getApprVer().equals("A2")) {
					TripleDes td = new TripleDes();
					
					bf.append(this.swipeYn);
					bf.append(this.instalMonth);
					bf.append(this.tradeAmt);
					bf.append(this.svcAmt);
					bf.append(this.taxAmt);
					bf.append(this.currency);
					bf.append(this.keyIdx);
					
					bf1.append(this.cardInfo);
					bf1.append(this.secLevel);
					bf1.append(this.domain);
					bf1.append(this.mxID);
					bf1.append(this.mbizNo);
					bf1.append(this.oneAuNo);
					bf1.append(this.oneAuDate);
					bf1.append(this.ptCardCd);
					bf1.append(this.ptCardNo);
					bf1.append(this.compCode);
					bf1.append(this.apprKind);
					bf1.append(this.trdCan);
					bf1.append(this.filler);
					
					// In the A2 branch the fields keep the same order as the plain branch. Only
					// trackData and password are replaced by td.TripleDes results, both keyed by
					// keyIdx parsed as an int. sendByte lays them out as header, trackData, bf,
					// password, bf1. That mirrors the plain string: trackData, then swipeYn
					// through keyIdx, then password, then cardInfo onward. Moving a field between
					// bf and bf1 changes the A2 layout only.
					bs = this.sendByte(td.TripleDes(Integer.parseInt(this.keyIdx), trackData), td.TripleDes(Integer.parseInt(this.keyIdx), password), bf.toString().getBytes("EUC-KR"), bf1.toString().getBytes("EUC-KR"));
				}else {
					bf.append(this.trackData);
					bf.append(this.swipeYn);
					bf.append(this.instalMonth);
					bf.append(this.tradeAmt);
					bf.append(this.svcAmt);
					bf.append(this.taxAmt);
					bf.append(this.currency);
					bf.append(this.keyIdx);
					// By this point validation has just run, so password is the sixteen spaces it
					// wrote, never the value given to the constructor. The A2 branch passes the
					// same sixteen spaces to td.TripleDes.
					bf.append(this.password);
					bf.append(this.cardInfo);
					bf.append(this.secLevel);
					bf.append(this.domain);
					bf.append(this.mxID);
					bf.append(this.mbizNo);
					bf.append(this.oneAuNo);
					bf.append(this.oneAuDate);
					bf.append(this.ptCardCd);
					bf.append(this.ptCardNo);
					bf.append(this.compCode);
					bf.append(this.apprKind);
					bf.append(this.trdCan);
					bf.append(this.filler);
					
					// Concatenates first, then encodes in EUC-KR, as the response is read. A
					// Korean character takes two bytes for the one position that validation
					// counts, so it shifts the byte offsets of every field after it.
					bs = (super.getSendData()+bf.toString()).getBytes("EUC-KR");
				}
			}else {
				bs = (super.getSendData()+bf.toString()).getBytes("EUC-KR");
			}
			
		}catch (Exception e) {
			throw e;
		}
		
		return bs;
	}

	/**
	 * 카드거래 전문 생성 - VISA
	 * @throws Exception 
	 */
	public byte[] getSendDataCardVisaByte() throws Exception {
		StringBuffer bf = new StringBuffer();
		StringBuffer bf1 = new StringBuffer();
		byte[] bs = null;
		
		try {
			
			// Only the common validation runs here. xid, cavv and filler keep whatever
			// visaValidation and fillerValidation left, so build only after setRequestDataCardVisa
			// has run on this object.
			if(this.validation()) {//param Validation
				if(super.getApprVer().equals("A2")) {
					TripleDes td = new TripleDes();
					
					bf.append(this.swipeYn);
					bf.append(this.instalMonth);
					bf.append(this.tradeAmt);
					bf.append(this.svcAmt);
					bf.append(this.taxAmt);
					bf.append(this.currency);
					bf.append(this.keyIdx);
					
					bf1.append(this.cardInfo);
					bf1.append(this.secLevel);
					bf1.append(this.domain);
					bf1.append(this.mxID);
					bf1.append(this.mbizNo);
					bf1.append(this.oneAuNo);
					bf1.append(this.oneAuDate);
					bf1.append(this.ptCardCd);
					bf1.append(this.ptCardNo);
					bf1.append(this.compCode);
					bf1.append(this.apprKind);
					bf1.append(this.trdCan);
					bf1.append(this.filler);
					bf1.append(this.xid);
					bf1.append(this.cavv);
					
					bs = this.sendByte(td.TripleDes(Integer.parseInt(this.keyIdx), trackData), td.TripleDes(Integer.parseInt(this.keyIdx), password), bf.toString().getBytes("EUC-KR"), bf1.toString().getBytes("EUC-KR"));
				}else {
					bf.append(this.trackData);
					bf.append(this.swipeYn);
					bf.append(this.instalMonth);
					bf.append(this.tradeAmt);
					bf.append(this.svcAmt);
					bf.append(this.taxAmt);
					bf.append(this.currency);
					bf.append(this.keyIdx);
					bf.append(this.password);
					bf.append(this.cardInfo);
					bf.append(this.secLevel);
					bf.append(this.domain);
					bf.append(this.mxID);
					bf.append(this.mbizNo);
					bf.append(this.oneAuNo);
					bf.append(this.oneAuDate);
					bf.append(this.ptCardCd);
					bf.append(this.ptCardNo);
					bf.append(this.compCode);
					bf.append(this.apprKind);
					bf.append(this.trdCan);
					bf.append(this.filler);
					bf.append(this.xid);
					bf.append(this.cavv);
					
					bs = (super.getSendData()+bf.toString()).getBytes("EUC-KR");
				}
			}else {
				bs = (super.getSendData()+bf.toString()).getBytes("EUC-KR");
			}
			
		}catch (Exception e) {
			throw e;
		}
		
		return bs;
	}
	
	/**
	 * 카드거래 전문 - DSC
	 * @throws Exception 
	 */
	public byte[] getSendDataCardDscByte() throws Exception {
		// DSC appends pinKey before filler and has no eSignPadVer, matching dscValidation. The
		// tail runs dongleUseYn, cvm, tradeCan, newsAgencyCan, cardCan, then the three eSign
		// fields.
		StringBuffer bf = new StringBuffer();
		StringBuffer bf1 = new StringBuffer();
		byte[] bs = null;
		
		try {
			
			if(this.validation()) {//param Validation
				if(super.getApprVer().equals("A2")) {
					TripleDes td = new TripleDes();
					
					bf.append(this.swipeYn);
					bf.append(this.instalMonth);
					bf.append(this.tradeAmt);
					bf.append(this.svcAmt);
					bf.append(this.taxAmt);
					bf.append(this.currency);
					bf.append(this.keyIdx);
					
					bf1.append(this.cardInfo);
					bf1.append(this.secLevel);
					bf1.append(this.domain);
					bf1.append(this.mxID);
					bf1.append(this.mbizNo);
					bf1.append(this.oneAuNo);
					bf1.append(this.oneAuDate);
					bf1.append(this.ptCardCd);
					bf1.append(this.ptCardNo);
					bf1.append(this.compCode);
					bf1.append(this.apprKind);
					bf1.append(this.trdCan);
					bf1.append(this.pinKey);
					bf1.append(this.filler);
					bf1.append(this.dongleUseYn);
					bf1.append(this.cvm);
					bf1.append(this.tradeCan);
					bf1.append(this.newsAgencyCan);
					bf1.append(this.cardCan);
					bf1.append(this.eSignYn);
					bf1.append(this.eSignLen);
					bf1.append(this.eSignData);
										
					bs = this.sendByte(td.TripleDes(Integer.parseInt(this.keyIdx), trackData), td.TripleDes(Integer.parseInt(this.keyIdx), password), bf.toString().getBytes("EUC-KR"), bf1.toString().getBytes("EUC-KR"));
				}else {
					bf.append(this.trackData);
					bf.append(this.swipeYn);
					bf.append(this.instalMonth);
					bf.append(this.tradeAmt);
					bf.append(this.svcAmt);
					bf.append(this.taxAmt);
					bf.append(this.currency);
					bf.append(this.keyIdx);
					bf.append(this.password);
					bf.append(this.cardInfo);
					bf.append(this.secLevel);
					bf.append(this.domain);
					bf.append(this.mxID);
					bf.append(this.mbizNo);
					bf.append(this.oneAuNo);
					bf.append(this.oneAuDate);
					bf.append(this.ptCardCd);
					bf.append(this.ptCardNo);
					bf.append(this.compCode);
					bf.append(this.apprKind);
					bf.append(this.trdCan);
					bf.append(this.pinKey);
					bf.append(this.filler);
					bf.append(this.dongleUseYn);
					bf.append(this.cvm);
					bf.append(this.tradeCan);
					bf.append(this.newsAgencyCan);
					bf.append(this.cardCan);
					bf.append(this.eSignYn);
					bf.append(this.eSignLen);
					bf.append(this.eSignData);
	
					bs = (super.getSendData()+bf.toString()).getBytes("EUC-KR");
				}
			}else {
				bs = (super.getSendData()+bf.toString()).getBytes("EUC-KR");
			}
			
		}catch (Exception e) {
			throw e;
		}
		
		return bs;
	}
	
	/**
	 * eSign appends eSignPadVer after filler and before eSignYn. With no signature the tail is
	 * eSignPadVer, eSignYn, then one space for the length and one for the data.
	 */
	public byte[] getSendDataCardeSignByte() throws Exception {
		StringBuffer bf = new StringBuffer();
		StringBuffer bf1 = new StringBuffer();
		byte[] bs = null;
		
		try {
			
			if(this.validation()) {//param Validation
				if(super.getApprVer().equals("A2")) {
					TripleDes td = new TripleDes();
					
					bf.append(this.swipeYn);
					bf.append(this.instalMonth);
					bf.append(this.tradeAmt);
					bf.append(this.svcAmt);
					bf.append(this.taxAmt);
					bf.append(this.currency);
					bf.append(this.keyIdx);
					
					bf1.append(this.cardInfo);
					bf1.append(this.secLevel);
					bf1.append(this.domain);
					bf1.append(this.mxID);
					bf1.append(this.mbizNo);
					bf1.append(this.oneAuNo);
					bf1.append(this.oneAuDate);
					bf1.append(this.ptCardCd);
					bf1.append(this.ptCardNo);
					bf1.append(this.compCode);
					bf1.append(this.apprKind);
					bf1.append(this.trdCan);
					bf1.append(this.pinKey);
					bf1.append(this.filler);
					bf1.append(this.eSignPadVer);
					bf1.append(this.eSignYn);
					bf1.append(this.eSignLen);
					bf1.append(this.eSignData);
					
					bs = this.sendByte(td.TripleDes(Integer.parseInt(this.keyIdx), trackData), td.TripleDes(Integer.parseInt(this.keyIdx), password), bf.toString().getBytes("EUC-KR"), bf1.toString().getBytes("EUC-KR"));
				}else {
					bf.append(this.trackData);
					bf.append(this.swipeYn);
					bf.append(this.instalMonth);
					bf.append(this.tradeAmt);
					bf.append(this.svcAmt);
					bf.append(this.taxAmt);
					bf.append(this.currency);
					bf.append(this.keyIdx);
					bf.append(this.password);
					bf.append(this.cardInfo);
					bf.append(this.secLevel);
					bf.append(this.domain);
					bf.append(this.mxID);
					bf.append(this.mbizNo);
					bf.append(this.oneAuNo);
					bf.append(this.oneAuDate);
					bf.append(this.ptCardCd);
					bf.append(this.ptCardNo);
					bf.append(this.compCode);
					bf.append(this.apprKind);
					bf.append(this.trdCan);
					bf.append(this.pinKey);
					bf.append(this.filler);
					bf.append(this.eSignPadVer);
					bf.append(this.eSignYn);
					bf.append(this.eSignLen);
					bf.append(this.eSignData);
					
					bs = (super.getSendData()+bf.toString()).getBytes("EUC-KR");
				}
			}else {
				bs = (super.getSendData()+bf.toString()).getBytes("EUC-KR");
			}
			
		}catch (Exception e) {
			throw e;
		}
		
		return bs;
	}
		



	 /**
	 * @return the ptCardNm
	 */
	public String getPtCardNm() {
		return ptCardNm;
	}


	/**
	 * @param ptCardNm the ptCardNm to set
	 */
	public void setPtCardNm(String ptCardNm) {
		this.ptCardNm = ptCardNm;
	}


	/**
	 * @return the savePt
	 */
	public String getSavePt() {
		return savePt;
	}


	/**
	 * @param savePt the savePt to set
	 */
	public void setSavePt(String savePt) {
		this.savePt = savePt;
	}


	/**
	 * @return the fusiblePt
	 */
	public String getFusiblePt() {
		return fusiblePt;
	}


	/**
	 * @param fusiblePt the fusiblePt to set
	 */
	public void setFusiblePt(String fusiblePt) {
		this.fusiblePt = fusiblePt;
	}


	/**
	 * @return the accruePt
	 */
	public String getAccruePt() {
		return accruePt;
	}


	/**
	 * @param accruePt the accruePt to set
	 */
	public void setAccruePt(String accruePt) {
		this.accruePt = accruePt;
	}


	/**
	 * @return the ptCardCd
	 */
	public String getPtCardCd() {
		return ptCardCd;
	}


	/**
	 * @param ptCardCd the ptCardCd to set
	 */
	public void setPtCardCd(String ptCardCd) {
		this.ptCardCd = ptCardCd;
	}


	/**
	 * @return the ptCardNo
	 */
	public String getPtCardNo() {
		return ptCardNo;
	}


	/**
	 * @param ptCardNo the ptCardNo to set
	 */
	public void setPtCardNo(String ptCardNo) {
		this.ptCardNo = ptCardNo;
	}


	/**
	 * @return the trackData
	 */
	public String getTrackData() {
		return trackData;
	}


	/**
	 * @param trackData the trackData to set
	 */
	public void setTrackData(String trackData) {
		this.trackData = trackData;
	}


	/**
	 * @return the swipeYn
	 */
	public String getSwipeYn() {
		return swipeYn;
	}


	/**
	 * @param swipeYn the swipeYn to set
	 */
	public void setSwipeYn(String swipeYn) {
		this.swipeYn = swipeYn;
	}


	/**
	 * @return the instalMonth
	 */
	public String getInstalMonth() {
		return instalMonth;
	}


	/**
	 * @param instalMonth the instalMonth to set
	 */
	public void setInstalMonth(String instalMonth) {
		this.instalMonth = instalMonth;
	}


	/**
	 * @return the tradeAmt
	 */
	public String getTradeAmt() {
		return tradeAmt;
	}


	/**
	 * @param tradeAmt the tradeAmt to set
	 */
	public void setTradeAmt(String tradeAmt) {
		this.tradeAmt = tradeAmt;
	}


	/**
	 * @return the svcAmt
	 */
	public String getSvcAmt() {
		return svcAmt;
	}


	/**
	 * @param svcAmt the svcAmt to set
	 */
	public void setSvcAmt(String svcAmt) {
		this.svcAmt = svcAmt;
	}


	/**
	 * @return the taxAmt
	 */
	public String getTaxAmt() {
		return taxAmt;
	}


	/**
	 * @param taxAmt the taxAmt to set
	 */
	public void setTaxAmt(String taxAmt) {
		this.taxAmt = taxAmt;
	}


	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}


	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}


	/**
	 * @return the keyIdx
	 */
	public String getKeyIdx() {
		return keyIdx;
	}


	/**
	 * @param keyIdx the keyIdx to set
	 */
	public void setKeyIdx(String keyIdx) {
		this.keyIdx = keyIdx;
	}


	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}


	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}


	/**
	 * @return the cardInfo
	 */
	public String getCardInfo() {
		return cardInfo;
	}


	/**
	 * @param cardInfo the cardInfo to set
	 */
	public void setCardInfo(String cardInfo) {
		this.cardInfo = cardInfo;
	}


	/**
	 * @return the secLevel
	 */
	public String getSecLevel() {
		return secLevel;
	}


	/**
	 * @param secLevel the secLevel to set
	 */
	public void setSecLevel(String secLevel) {
		this.secLevel = secLevel;
	}


	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}


	/**
	 * @param domain the domain to set
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}


	/**
	 * @return the mxID
	 */
	public String getMxID() {
		return mxID;
	}


	/**
	 * @param mxID the mxID to set
	 */
	public void setMxID(String mxID) {
		this.mxID = mxID;
	}


	/**
	 * @return the mbizNo
	 */
	public String getMbizNo() {
		return mbizNo;
	}


	/**
	 * @param mbizNo the mbizNo to set
	 */
	public void setMbizNo(String mbizNo) {
		this.mbizNo = mbizNo;
	}


	/**
	 * @return the oneAuNo
	 */
	public String getOneAuNo() {
		return oneAuNo;
	}


	/**
	 * @param oneAuNo the oneAuNo to set
	 */
	public void setOneAuNo(String oneAuNo) {
		this.oneAuNo = oneAuNo;
	}


	/**
	 * @return the oneAuDate
	 */
	public String getOneAuDate() {
		return oneAuDate;
	}


	/**
	 * @param oneAuDate the oneAuDate to set
	 */
	public void setOneAuDate(String oneAuDate) {
		this.oneAuDate = oneAuDate;
	}


	/**
	 * @return the compCode
	 */
	public String getCompCode() {
		return compCode;
	}


	/**
	 * @param compCode the compCode to set
	 */
	public void setCompCode(String compCode) {
		this.compCode = compCode;
	}


	/**
	 * @return the apprKind
	 */
	public String getApprKind() {
		return apprKind;
	}


	/**
	 * @param apprKind the apprKind to set
	 */
	public void setApprKind(String apprKind) {
		this.apprKind = apprKind;
	}


	/**
	 * @return the trdCan
	 */
	public String getTrdCan() {
		return trdCan;
	}


	/**
	 * @param trdCan the trdCan to set
	 */
	public void setTrdCan(String trdCan) {
		this.trdCan = trdCan;
	}


	/**
	 * @return the xid
	 */
	public String getXid() {
		return xid;
	}


	/**
	 * @param xid the xid to set
	 */
	public void setXid(String xid) {
		this.xid = xid;
	}


	/**
	 * @return the cavv
	 */
	public String getCavv() {
		return cavv;
	}


	/**
	 * @param cavv the cavv to set
	 */
	public void setCavv(String cavv) {
		this.cavv = cavv;
	}


	/**
	 * Accessors store and return values as given. Width and format rules apply only when the
	 * validation methods run.
	 */
	public String getPinKey() {
		return pinKey;
	}


	/**
	 * @param pinKey the pinKey to set
	 */
	public void setPinKey(String pinKey) {
		this.pinKey = pinKey;
	}


	public String getDongleUseYn() {
		return dongleUseYn;
	}


	/**
	 * @param dongleUseYn the dongleUseYn to set
	 */
	public void setDongleUseYn(String dongleUseYn) {
		this.dongleUseYn = dongleUseYn;
	}


	public String getCvm() {
		return cvm;
	}


	/**
	 * @param cvm the cvm to set
	 */
	public void setCvm(String cvm) {
		this.cvm = cvm;
	}


	public String getTradeCan() {
		return tradeCan;
	}


	/**
	 * @param tradeCan the tradeCan to set
	 */
	public void setTradeCan(String tradeCan) {
		this.tradeCan = tradeCan;
	}


	public String getNewsAgencyCan() {
		return newsAgencyCan;
	}


	/**
	 * @param newsAgencyCan the newsAgencyCan to set
	 */
	public void setNewsAgencyCan(String newsAgencyCan) {
		this.newsAgencyCan = newsAgencyCan;
	}


	public String getCardCan() {
		return cardCan;
	}


	/**
	 * @param cardCan the cardCan to set
	 */
	public void setCardCan(String cardCan) {
		this.cardCan = cardCan;
	}


	public String geteSignYn() {
		return eSignYn;
	}


	/**
	 * @param eSignYn the eSignYn to set
	 */
	public void seteSignYn(String eSignYn) {
		this.eSignYn = eSignYn;
	}


	public String geteSignLen() {
		return eSignLen;
	}


	/**
	 * @param eSignLen the eSignLen to set
	 */
	public void seteSignLen(String eSignLen) {
		this.eSignLen = eSignLen;
	}


	public String geteSignData() {
		return eSignData;
	}


	/**
	 * @param eSignData the eSignData to set
	 */
	public void seteSignData(String eSignData) {
		this.eSignData = eSignData;
	}


	public String geteSignPadVer() {
		return eSignPadVer;
	}


	/**
	 * @param eSignPadVer the eSignPadVer to set
	 */
	public void seteSignPadVer(String eSignPadVer) {
		this.eSignPadVer = eSignPadVer;
	}
	

	/**
	 * @return the filler
	 */
	public String getFiller() {
		return filler;
	}


	/**
	 * @param filler the filler to set
	 */
	public void setFiller(String filler) {
		this.filler = filler;
	}
	

	/**
	 * @return the vanTransId
	 */
	public String getVanTransId() {
		return vanTransId;
	}


	/**
	 * @param vanTransId the vanTransId to set
	 */
	public void setVanTransId(String vanTransId) {
		this.vanTransId = vanTransId;
	}


	/**
	 * @return the auNo
	 */
	public String getAuNo() {
		return auNo;
	}


	/**
	 * @param auNo the auNo to set
	 */
	public void setAuNo(String auNo) {
		this.auNo = auNo;
	}


	/**
	 * @return the auDate
	 */
	public String getAuDate() {
		return auDate;
	}


	/**
	 * @param auDate the auDate to set
	 */
	public void setAuDate(String auDate) {
		this.auDate = auDate;
	}


	/**
	 * @return the cardAnswerCd
	 */
	public String getCardAnswerCd() {
		return cardAnswerCd;
	}


	/**
	 * @param cardAnswerCd the cardAnswerCd to set
	 */
	public void setCardAnswerCd(String cardAnswerCd) {
		this.cardAnswerCd = cardAnswerCd;
	}


	/**
	 * @return the answerMsg
	 */
	public String getAnswerMsg() {
		return answerMsg;
	}


	/**
	 * @param answerMsg the answerMsg to set
	 */
	public void setAnswerMsg(String answerMsg) {
		this.answerMsg = answerMsg;
	}


	/**
	 * @return the cardName
	 */
	public String getCardName() {
		return cardName;
	}


	/**
	 * @param cardName the cardName to set
	 */
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}


	/**
	 * @return the issueCd
	 */
	public String getIssueCd() {
		return issueCd;
	}


	/**
	 * @param issueCd the issueCd to set
	 */
	public void setIssueCd(String issueCd) {
		this.issueCd = issueCd;
	}


	/**
	 * @return the issueNm
	 */
	public String getIssueNm() {
		return issueNm;
	}


	/**
	 * @param issueNm the issueNm to set
	 */
	public void setIssueNm(String issueNm) {
		this.issueNm = issueNm;
	}


	/**
	 * @return the purchaseCd
	 */
	public String getPurchaseCd() {
		return purchaseCd;
	}


	/**
	 * @param purchaseCd the purchaseCd to set
	 */
	public void setPurchaseCd(String purchaseCd) {
		this.purchaseCd = purchaseCd;
	}


	/**
	 * @return the purchaseNm
	 */
	public String getPurchaseNm() {
		return purchaseNm;
	}


	/**
	 * @param purchaseNm the purchaseNm to set
	 */
	public void setPurchaseNm(String purchaseNm) {
		this.purchaseNm = purchaseNm;
	}


	/**
	 * @return the mchNo
	 */
	public String getMchNo() {
		return mchNo;
	}


	/**
	 * @param mchNo the mchNo to set
	 */
	public void setMchNo(String mchNo) {
		this.mchNo = mchNo;
	}


	/**
	 * @return the workingKeyIndex
	 */
	public String getWorkingKeyIndex() {
		return workingKeyIndex;
	}


	/**
	 * @param workingKeyIndex the workingKeyIndex to set
	 */
	public void setWorkingKeyIndex(String workingKeyIndex) {
		this.workingKeyIndex = workingKeyIndex;
	}


	/**
	 * @return the workingKey
	 */
	public String getWorkingKey() {
		return workingKey;
	}


	/**
	 * @param workingKey the workingKey to set
	 */
	public void setWorkingKey(String workingKey) {
		this.workingKey = workingKey;
	}


	/**
	 * @return the disCount
	 */
	public String getDisCount() {
		return disCount;
	}


	/**
	 * @param disCount the disCount to set
	 */
	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}


	/**
	 * @return the saveAuthNo
	 */
	public String getSaveAuthNo() {
		return saveAuthNo;
	}


	/**
	 * @param saveAuthNo the saveAuthNo to set
	 */
	public void setSaveAuthNo(String saveAuthNo) {
		this.saveAuthNo = saveAuthNo;
	}


	/**
	 * @return the saveMchNo
	 */
	public String getSaveMchNo() {
		return saveMchNo;
	}


	/**
	 * @param saveMchNo the saveMchNo to set
	 */
	public void setSaveMchNo(String saveMchNo) {
		this.saveMchNo = saveMchNo;
	}


	/**
	 * @return the saveAnswerCode
	 */
	public String getSaveAnswerCode() {
		return saveAnswerCode;
	}


	/**
	 * @param saveAnswerCode the saveAnswerCode to set
	 */
	public void setSaveAnswerCode(String saveAnswerCode) {
		this.saveAnswerCode = saveAnswerCode;
	}


	/**
	 * @return the saveAnswerMsg
	 */
	public String getSaveAnswerMsg() {
		return saveAnswerMsg;
	}


	/**
	 * @param saveAnswerMsg the saveAnswerMsg to set
	 */
	public void setSaveAnswerMsg(String saveAnswerMsg) {
		this.saveAnswerMsg = saveAnswerMsg;
	}


	/**
	 * @return the ddcCan
	 */
	public String getDdcCan() {
		return ddcCan;
	}


	/**
	 * @param ddcCan the ddcCan to set
	 */
	public void setDdcCan(String ddcCan) {
		this.ddcCan = ddcCan;
	}


	/**
	 * @return the edcCan
	 */
	public String getEdcCan() {
		return edcCan;
	}


	/**
	 * @param edcCan the edcCan to set
	 */
	public void setEdcCan(String edcCan) {
		this.edcCan = edcCan;
	}

}
