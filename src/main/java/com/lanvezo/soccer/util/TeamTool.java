/*
 * Maps team codes such as "t1" to a drawable resource id and to a display name, using two static
 * maps that init fills. init must run before getRef or getNameRef, or lookups find empty maps and
 * return -1 or an empty string. The two maps do not share the same key set: "t13", "t52" and "t90"
 * have an image but no name.
 */
package com.lanvezo.soccer.util;

import com.lanvezo.soccer.main.R;

import java.util.HashMap;
import java.util.Map;

public class TeamTool {
    /**
     * Static, so one copy is shared by every caller in the process and stays filled until init
     * clears it.
     */
    private static Map<String, Integer> teamRef = new HashMap<String, Integer>();
    private static Map<String, String> teamNameRef = new HashMap<String, String>();
    
    public static void init(){
        // Clearing first lets init be called again without keeping entries from an earlier fill.
        teamRef.clear();
        teamRef.put("t1", R.drawable.t1);
        teamRef.put("t11", R.drawable.t11);
        teamRef.put("t13", R.drawable.t13);
        teamRef.put("t110", R.drawable.t110);
        teamRef.put("t14", R.drawable.t14);
        teamRef.put("t20", R.drawable.t20);
        teamRef.put("t21", R.drawable.t21);
        teamRef.put("t3", R.drawable.t3);
        teamRef.put("t31", R.drawable.t31);
        teamRef.put("t35", R.drawable.t35);
        teamRef.put("t4", R.drawable.t4);
        teamRef.put("t43", R.drawable.t43);
        teamRef.put("t45", R.drawable.t45);
        teamRef.put("t52", R.drawable.t52);
        teamRef.put("t54", R.drawable.t54);
        teamRef.put("t56", R.drawable.t56);
        teamRef.put("t6", R.drawable.t6);
        teamRef.put("t606", R.drawable.t606);
        teamRef.put("t7", R.drawable.t7);
        teamRef.put("t8", R.drawable.t8);
        teamRef.put("t80", R.drawable.t80);
        teamRef.put("t88", R.drawable.t88);
        teamRef.put("t90", R.drawable.t90);
        teamRef.put("t97", R.drawable.t97);
        
        teamNameRef.clear();
        teamNameRef.put("t1", "曼联");
        teamNameRef.put("t11", "埃弗顿");
        teamNameRef.put("t110", "斯托克");
        teamNameRef.put("t14", "利物浦");
        teamNameRef.put("t20", "安普顿");
        teamNameRef.put("t21", "西汉姆");
        teamNameRef.put("t3", "阿森纳");
        teamNameRef.put("t31", "水晶宫");
        teamNameRef.put("t35", "西布朗");
        teamNameRef.put("t4", "纽卡");
        teamNameRef.put("t43", "曼城");
        teamNameRef.put("t45", "诺维奇");
        teamNameRef.put("t54", "富勒姆");
        teamNameRef.put("t56", "桑德兰");
        teamNameRef.put("t6", "热刺");
        teamNameRef.put("t606", "桑德兰");
        teamNameRef.put("t7", "维拉");
        teamNameRef.put("t8", "切尔西");
        teamNameRef.put("t80", "斯旺西");
        teamNameRef.put("t88", "赫尔城");
        teamNameRef.put("t97", "加的夫");
    }
    
	public static int getRef(String team){
        // Checking containsKey before get avoids unboxing a null Integer, which would throw. For
        // example, getRef("t13") gives R.drawable.t13, while getRef("t2") or getRef(null) gives
        // -1.
        return (team == null || !teamRef.containsKey(team)) ? -1 : teamRef.get(team);
	}
	
	public static String getNameRef(String team){
        // Never returns null: a null code or a code with no name, such as "t13", gives an empty
        // string.
        return (team == null) ? "" : (teamNameRef.containsKey(team) ? teamNameRef.get(team) : "");
	}
}
