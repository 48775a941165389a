-- Server side of the app's message receipts: each chat message is stamped with its id (<cb>,
-- taken from the smack property "id") and the server time (<st>); a client's receipt (no body,
-- to="" and <cb xmlns="id"/>) is routed back to the message's sender. Offline messages also get
-- the legacy jabber:x:delay stamp that the app reads.
local filters = require "util.filters";
local datetime = require "util.datetime";

local PROPERTIES = "http://www.jivesoftware.com/xmlns/xmpp/properties";
local senders = {}; -- message id -> sender's full JID

local function child(stanza, name)
	for _, tag in ipairs(stanza.tags) do
		if tag.name == name then return tag; end
	end
end

local function message_id(stanza)
	local props = stanza:get_child("properties", PROPERTIES);
	if not props then return; end
	for p in props:childtags("property") do
		if p:get_child_text("name") == "id" then return p:get_child_text("value"); end
	end
end

local function filter_in(stanza, session)
	if stanza.name ~= "message" then return stanza; end
	if stanza:get_child("body") then
		local id = message_id(stanza);
		if id and not child(stanza, "cb") then
			senders[id] = session.full_jid;
			stanza:tag("cb", { xmlns = id }):up();
			stanza:tag("st", { xmlns = datetime.datetime() }):up();
		end
	elseif stanza.attr.to == "" then
		local cb = child(stanza, "cb");
		local sender = cb and senders[cb.attr.xmlns];
		if not sender then return nil; end
		senders[cb.attr.xmlns] = nil;
		stanza.attr.to = sender;
	end
	return stanza;
end

local function filter_session(session)
	filters.add_filter(session, "stanzas/in", filter_in);
end

filters.add_filter_hook(filter_session);

function module.unload()
	filters.remove_filter_hook(filter_session);
end

module:hook("message/offline/handle", function(event)
	event.stanza:tag("x", { xmlns = "jabber:x:delay", from = module.host, stamp = datetime.legacy() }):up();
end, 1);
