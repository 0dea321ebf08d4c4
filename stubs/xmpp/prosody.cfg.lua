-- The chat server the app talks to (Debian's prosody), run from here by stubs/with-standins.sh.
-- @DIR@ is replaced by the run folder (target/xmpp) when the config is written.
run_as_root = true
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
log = { info = "@DIR@/prosody.log"; error = "@DIR@/prosody.err" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
plugin_paths = { "@DIR@" }
-- host_push (mod_host_push.lua beside this file): the backend stand-in's system messages, sent from the domain
modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "ping"; "register"; "offline"; "host_push" }
-- the backend stand-in's own account (standin.backend.ChatApi), which sends the server pushes
admins = { "system@chat.example" }
registration_watchers = {} -- (admins hear of each registration otherwise)
modules_disabled = { "s2s" }
allow_registration = true
c2s_require_encryption = true
authentication = "internal_plain"
storage = "internal"

VirtualHost "chat.example"
	ssl = { key = "@DIR@/chat.example.key"; certificate = "@DIR@/chat.example.crt" }

Component "conference.chat.example" "muc"
