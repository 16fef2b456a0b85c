/*
 * Builds an item from a JSON node by copying the text of each listed key into the public field of
 * the same name. findValue also searches nested nodes, so the first match at any depth is used,
 * and a missing key or a null node leaves the field null.
 */
package com.lanvezo.soccer.data;

import org.codehaus.jackson.JsonNode;

public class MatchInfo {
	public String contentId;
	public String types;
	public String name;
	public String summary;
	public String gameName;
	public String picUrl;
	public String pubTime;
	public String detailUrl;

	public MatchInfo(JsonNode node) {
		if (node == null)
			return;

		JsonNode n = node.findValue("contentId");
		if(n!=null)
			contentId = n.getTextValue();
		n = node.findValue("types");
		if(n!=null)
			types = n.getTextValue();
		n = node.findValue("name");
		if(n!=null)
			name = n.getTextValue();
		n = node.findValue("summary");
		if(n!=null)
			summary = n.getTextValue();
		n = node.findValue("gameName");
		if(n!=null)
			gameName = n.getTextValue();
		n = node.findValue("picUrl");
		if(n!=null)
			picUrl = n.getTextValue();
		n = node.findValue("pubTime");
		if(n!=null)
			pubTime = n.getTextValue();
		n = node.findValue("detailUrl");
		if(n!=null)
			detailUrl = n.getTextValue();
	};
}
