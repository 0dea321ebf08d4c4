-- Server pushes (stand-in; not part of the app): the app reads a chat message whose sender is the
-- bare server domain as a system message (XmppChatMessageListener). A message that an admin (the
-- backend stand-in's account) sends to <host>/push/<user> goes to <user>@<host> as a chat message
-- from <host>, kept offline like any chat message when the user is away.
local st = require "util.stanza";
local jid_split = require "util.jid".split;
local is_admin = require "core.usermanager".is_admin;

module:hook("message/host", function (event)
	local stanza = event.stanza;
	local _, host, resource = jid_split(stanza.attr.to);
	local user = resource and resource:match("^push/(.+)$");
	if not user then
		return; -- not a push
	end
	if not is_admin(stanza.attr.from, host) then
		module:log("warn", "Non-admin '%s' tried a server push", stanza.attr.from);
		return true;
	end
	local message = st.clone(stanza);
	message.attr.from = host;
	message.attr.to = user .. "@" .. host;
	message.attr.type = "chat";
	module:send(message);
	return true;
end, 1);
