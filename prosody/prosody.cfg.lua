-- Local XMPP server for the chat: prosody --config prosody/prosody.cfg.lua -F
-- Data, pid and log go under target/prosody. XMPP_PORT changes the client port (default 5222).
-- Accounts: prosodyctl --config prosody/prosody.cfg.lua register <uid> localhost <password>

local cfg = debug.getinfo(1, "S").source:sub(2)
if cfg:sub(1, 1) ~= "/" then cfg = os.getenv("PWD") .. "/" .. cfg end
local base = cfg:match("^(.*)/prosody/[^/]*$")
data_path = base .. "/target/prosody"
pidfile = base .. "/target/prosody/prosody.pid"
log = { info = base .. "/target/prosody/prosody.log" }
plugin_paths = { base .. "/prosody/modules" }
certificates = base .. "/prosody"

-- started as root (containers), it stays root: its files are the project's
run_as_root = true

admins = { }
modules_enabled = {
	"roster"; "saslauth"; "disco"; "ping"; "offline"; "chat_receipts";
}
modules_disabled = { "s2s" }

c2s_ports = { tonumber(os.getenv("XMPP_PORT") or "5222") }
interfaces = { "127.0.0.1" }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

authentication = "internal_plain"
storage = "internal"
-- tests log in with PLAIN over a plain socket
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "localhost"

-- the app sends a group's messages to groupnull@iphone-feedback
Component "iphone-feedback" "group_messages"
	group_seed = base .. "/stubs/server/seed.json"
