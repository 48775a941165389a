-- The app's group messages: a member sends a group's message to groupnull@<this component> with
-- the group at the end of the body ("[$#<gid>[#$#]<name>#$]true", gid "<forum id>[:<field>]");
-- each other member of the forum gets a copy from the sender. The members are those of the stand-in
-- server's seeded forums (group_seed); the members' accounts are on group_users_host.
local json = require "util.json";
local jid_split = require "util.jid".split;
local st = require "util.stanza";

local users_host = module:get_option_string("group_users_host", "localhost");
local members = {};
local file = assert(io.open(module:get_option_string("group_seed"), "r"));
for _, forum in ipairs(json.decode(file:read("*a")).forums or {}) do
	members[tostring(forum.id)] = forum.members;
end
file:close();

module:hook("message/bare", function(event)
	local stanza = event.stanza;
	local body = stanza:get_child_text("body");
	local gid = body and body:match("%[%$#([^%[]+)%[#%$#%].*#%$%]true$");
	local sender = jid_split(stanza.attr.from);
	if not gid or not members[gid:match("^[^:]+")] then
		return event.origin.send(st.error_reply(stanza, "cancel", "item-not-found"));
	end
	for _, uid in ipairs(members[gid:match("^[^:]+")]) do
		if uid ~= sender then
			local copy = st.clone(stanza);
			copy.attr.to = uid .. "@" .. users_host;
			module:send(copy);
		end
	end
	return true;
end);
