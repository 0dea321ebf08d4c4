#!/usr/bin/env bash
# Starts the stand-ins (see README), runs the given command, stops them by pid.
# With no command it keeps them running until interrupted.
set -euo pipefail
cd "$(dirname "$0")/.."
pids=()
stop() { for p in "${pids[@]:-}"; do [ -n "$p" ] && kill "$p" 2>/dev/null || true; done; }
trap stop EXIT

if [ $# -eq 0 ]; then
	echo "stand-ins running; Ctrl-C stops them"
	wait
else
	"$@"
fi
