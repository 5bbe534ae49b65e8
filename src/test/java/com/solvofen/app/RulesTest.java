/*
 * Calls ResolveJSON's parsers on live HttpUtil answers and on hand-written JSON, checking the int
 * codes they return and what they leave in Constant's static fields. It also runs Constant's
 * validators on accepted and refused samples.
 */
package com.solvofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvofen.app.config.Constant;
import com.solvofen.app.util.HttpUtil;
import com.solvofen.app.util.ResolveJSON;

import org.junit.Test;

/** The rules the jobs rest on: ResolveJSON's result codes on the server's answers, and Constant's validators. */
public class RulesTest extends AppTest {

	@Test
	public void loginAnswerStoresUserAndErrorGivesItsText() {
		assertEquals(1, ResolveJSON.login(HttpUtil.loginUser(MOBILE, PASSWORD)));
		assertTrue(Constant.userId != null && Constant.userNickName != null);
		// A wrong password gives code 2 and leaves the server's error text in the shared static
		// RESULTBEAN.
		assertEquals(2, ResolveJSON.login(HttpUtil.loginUser(MOBILE, "wrong1")));
		assertFalse(Constant.RESULTBEAN.isEmpty());
	}

	@Test
	public void verifyCodeAnswers() {
		assertEquals(4, ResolveJSON.getVerifycode(HttpUtil.get_verifycode("13900001111")));
		// A non-empty error field gives code 5, and that text is copied into RESULTBEAN.
		assertEquals(5, ResolveJSON.getVerifycode("{\"error\":\"发送失败\",\"data\":\"\"}"));
		assertEquals("发送失败", Constant.RESULTBEAN);
	}

	@Test
	public void validatorsAcceptAndRefuse() {
		assertTrue(Constant.isMobileNO("13800138000"));
		// The same length as the accepted number and differing only in the second digit, so the
		// refusal comes from the prefix.
		assertFalse(Constant.isMobileNO("12800138000"));
		assertTrue(Constant.isPasswor("abc123"));
		assertFalse(Constant.isPasswor("12"));
		assertTrue(Constant.isNick_user("小明"));
		assertFalse(Constant.isNick_user("一二三四五六七八九十一二三"));
		assertTrue(Constant.isVerifycode("123456"));
		assertFalse(Constant.isVerifycode("12345a"));
		assertTrue(Constant.isName_True("张三"));
		assertFalse(Constant.isName_True("张"));
		assertTrue(Constant.isID_Card("11010519491231002X"));
		// Sixteen digits fail where the 18-character form, ending in X, passes.
		assertFalse(Constant.isID_Card("1101051949123100"));
	}
}
