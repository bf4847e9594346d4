/*
 * Keeps a record of queried cases in the private "casequry" preferences file, mapping each case
 * number to its case id. saveCaseInfo writes one pair, getCaseInfo rebuilds one CaseObj per stored
 * pair, and delCaseInfo removes one pair by case number.
 */
package com.aj.module.casequery;

import android.content.Context;
import android.content.SharedPreferences;

import com.aj.frame.app.CurrentApp;
import com.aj.module.AJUntilTools;
import com.aj.pahn.frame.bean.CaseObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 案件查询接口实用工具
 * 
 *
 */
public class Cas_UntilTools extends AJUntilTools{
	
	/**
	 * The application, whose preferences keep the queried cases.
	 */
	private static Context context = CurrentApp.getInstance();
	/**
	 * 保存案件查询信息
	 * @param caseNo 案件编号
	 * @param id  案件id，查询详情用
	 */
	 public static void saveCaseInfo(String caseNo,int id){
		 SharedPreferences sp = context.getSharedPreferences("casequry", Context.MODE_PRIVATE );
		 SharedPreferences.Editor editor = sp.edit();
		 // The case number is the key, so saving the same number again replaces its earlier id.
		 editor.putInt(caseNo, id);
		 // commit writes the change to storage before it returns.
		 editor.commit();
	 }
	 /**
	  * 从配置文件获取案件信息(已查询的CaseObj)
	  */
	 public static List<CaseObj> getCaseInfo(){
		 SharedPreferences sp = context.getSharedPreferences("casequry", Context.MODE_PRIVATE );
		 @SuppressWarnings("unchecked")
		Map<String, Integer> al=(Map<String, Integer>) sp.getAll();
		List<CaseObj> array = new ArrayList<CaseObj>();
		// The order follows the map's key iteration, not the order of saving; an empty file gives
		// an empty list.
		Iterator<String> it = al.keySet().iterator();
		while (it.hasNext()) {
			CaseObj obj=new CaseObj();
			String caseNo = it.next();
			int caseId=al.get(caseNo);
			obj.setCaseId(caseId);
			obj.setCaseNo(caseNo);
			array.add(obj);
		}
		return array;
	 }
	 
	 public static void delCaseInfo(String caseNo){
		 SharedPreferences sp = context.getSharedPreferences("casequry", Context.MODE_PRIVATE );
		 SharedPreferences.Editor editor = sp.edit();
		 // Removing a number that is not stored leaves the file unchanged.
		 editor.remove(caseNo);
		 editor.commit();
	 }
}
