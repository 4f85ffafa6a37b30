#!/usr/bin/env bash
# Starts the Redis servers the tests use, on 127.0.0.1: a single instance on 6379 (one that
# already answers is reused) and a three-node cluster on 7001-7003. Safe to run again.
set -euo pipefail

SINGLE_PORT=6379
CLUSTER_PORTS="7001 7002 7003"

if ! command -v redis-server >/dev/null || ! command -v redis-cli >/dev/null; then
	apt-get update
	apt-get install -y redis-server
fi

answers() {
	redis-cli -h 127.0.0.1 -p "$1" ping 2>/dev/null | grep -q PONG
}

wait_until() {
	for _ in $(seq 1 100); do
		if "$@"; then return 0; fi
		sleep 0.1
	done
	echo "timed out: $*" >&2
	return 1
}

if ! answers "$SINGLE_PORT"; then
	redis-server --daemonize yes --bind 127.0.0.1 --port "$SINGLE_PORT" --save "" --appendonly no \
		--dir "$(mktemp -d)" --logfile ""
	wait_until answers "$SINGLE_PORT"
fi

cluster_ok() {
	redis-cli -h 127.0.0.1 -p "$1" cluster info 2>/dev/null | grep -q 'cluster_state:ok'
}

all_ok=yes
for port in $CLUSTER_PORTS; do
	cluster_ok "$port" || all_ok=no
done
if [ "$all_ok" = yes ]; then
	echo "Redis cluster already up on $CLUSTER_PORTS"
	exit 0
fi

seeds=""
for port in $CLUSTER_PORTS; do
	# A node left over from a half-built cluster starts again from scratch.
	if answers "$port"; then
		redis-cli -h 127.0.0.1 -p "$port" shutdown nosave || true
	fi
	dir=$(mktemp -d)
	redis-server --daemonize yes --bind 127.0.0.1 --port "$port" --cluster-enabled yes \
		--cluster-config-file nodes.conf --save "" --appendonly no --dir "$dir" --logfile "$dir/redis.log"
	wait_until answers "$port"
	seeds="$seeds 127.0.0.1:$port"
done
redis-cli --cluster create $seeds --cluster-replicas 0 --cluster-yes
for port in $CLUSTER_PORTS; do
	wait_until cluster_ok "$port"
done
echo "Redis cluster up on $CLUSTER_PORTS"
