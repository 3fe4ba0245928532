import com.braveto.kcs.authcommon.entity.CardEntity;
import com.braveto.kcs.common.util.EchoClient;

public class Test {
	/**
	 * Sends one card request built from fixed test values to the host and prints the reply; any
	 * failure propagates out of main as an exception.
	 */
	public static void main(String args[]) throws Exception {
		String apprVer = "A2"; 		// 승인번호 ( 응답값이 아닐경우는 "A2" 로 셋팅한다.)
		String svcType = "CC";		// Service Type ( KEYIN, CARD)
		String trdType = "D2";		// 거래구분(응답값이 아닐경우는 "D2" 로 셋팅한다. BTN_SALE_CLICK)
		String sndType = "S";		// 전송구분 (응답값이 아닐경우는 "S" 로 셋팅한다.)
		String termID = "0710000001";		// 단말기 번호
		String ctrdDate = "20110111141726";	// 전문생성일시
		String trdNo = "0000000001";		// 거래일련번호
		String mchData = "POS Test Program    "; // 가맹점데이터, 20 Byter, 미사용시 공백
		String ansCode = "    ";			// 응단코드 거래요청은 공백
		String trackData = "1234567890123456=1212                   ";	// 2 트랙입력 (ISO 2포맷) 카드번호 입력시 공백
		String swipeYn = "K";			// 카드 인식 방법 K : 수기 , F : 정상 읽기 , E : 에러, N : 무효, A : IC Fallback
		String instalMonth = "00";		// 할부개월
		
		// Amounts are zero-padded digit strings of fixed width: 1004 is sent as the twelve digits
		// "000000001004", while the service and tax amounts use nine digits.
		String tradeAmt = "000000001004"; 	// 거래금액
		String svcAmt = "000000000";			// 봉사료
		String taxAmt = "000000000";			// 세금
		String currency = "410";				// 통화
		
		String keyIdx = "27";			// KEY Index , 테스트 중일때는 27번 키를 사용
		// Fields that are not used keep their full width as spaces, here 16, instead of being
		// empty.
		String password = "                ";			// 비밀번호, 16Byter
		String cardInfo = "          ";			// 카드번호 , 10byter 사용안함
		
		String secLevel = "07";			// 보안등급 기존 카드 ( 02) 팔콘 (07)  , 기본적중 한가지이며 02는 인터넷 개별가맹점인 경우 사용
		String domain = "                              ";		// 도메인 URL
		String mxID = "                              ";		// 인터넷 ID

		String mbizNo = "          ";		// 지불대행서비스 사업자번호
		String oneAuNo = "123456789012";	// 1단계 인증번호
		String oneAuDate = "1234578";		// 1단계 인증 일시
		String ptCardCd = "01";				// 제휴 카드 코드  01 SK OK Cashback
		String ptCardNo = "                                        ";	// 제휴카드번호
		String compCode = "TES";		// 카드사 코드
		String apprKind = " ";			// 승인종류
		
		String trdCan = " ";		// 거래취소선택-강제취소구분
		String filler = "               ";		// Filler
		String ip = System.getProperty("van.ip", "203.0.113.87");
		int port = Integer.getInteger("van.port", 10015);
		
		CardEntity cre = new CardEntity();
		EchoClient ec = new EchoClient();
		
		
		// Every argument is a String, so swapping two of them still compiles; the order must match
		// the parameter list exactly.
		cre.setRequestDataCardSave(
				apprVer, 	// 승인번호 ( 응답값이 아닐경우는 "A2" 로 셋팅한다.)
				svcType,		// Service Type ( KEYIN, CARD)
				trdType,		// 거래구분(응답값이 아닐경우는 "D2" 로 셋팅한다. BTN_SALE_CLICK)
				sndType,		// 전송구분 (응답값이 아닐경우는 "S" 로 셋팅한다.)
				termID,		// 단말기 번호
				ctrdDate,	// 전문생성일시
				trdNo,		// 거래일련번호
				mchData, 	// 가맹점데이터, 20 Byter, 미사용시 공백
				ansCode,			// 응단코드 거래요청은 공백
				trackData,	// 2 트랙입력 (ISO 2포맷) 카드번호 입력시 공백
				swipeYn,			// 카드 인식 방법 K : 수기 , F : 정상 읽기 , E : 에러, N : 무효, A : IC Fallback
				instalMonth,		// 할부개월
				
				tradeAmt, 	// 거래금액
				svcAmt,			// 봉사료
				taxAmt,			// 세금
				currency,				// 통화
				
				keyIdx,			// KEY Index , 테스트 중일때는 27번 키를 사용
				password,			// 비밀번호, 16Byter
				cardInfo,			// 카드번호 , 10byter 사용안함
				
				secLevel,			// 보안등급 기존 카드 ( 02) 팔콘 (07)  , 기본적중 한가지이며 02는 인터넷 개별가맹점인 경우 사용
				domain,		// 도메인 URL
				mxID,		// 인터넷 ID

				mbizNo,		// 지불대행서비스 사업자번호
				oneAuNo,	// 1단계 인증번호
				oneAuDate,		// 1단계 인증 일시
				ptCardCd,				// 제휴 카드 코드  01 SK OK Cashback
				ptCardNo,	// 제휴카드번호
				compCode,		// 카드사 코드
				apprKind,			// 승인종류
				
				trdCan,		// 거래취소선택-강제취소구분
				filler			// Filler
		);
		
		// Read only after every field is set, so the bytes reflect the values above.
		byte[] sendData = cre.getSendDataCardSaveByte();
		
		String result =  ec.sendData(sendData, ip, port);
		
		System.out.println(result);
	}
}
