#!/usr/bin/env bash
# The lab that stands in for a PC wired to G.hn adapters: two network namespaces joined by a veth
# pair. ghn-pc holds veth0 (the PC's NIC, where the project's programs run); ghn-dev holds veth1,
# where the stand-in device (stubs/device) answers for the adapters.
#   lab.sh up | down          bring the lab up (over one left behind) or tear it down
#   lab.sh run CMD...         run CMD inside the PC namespace
#   lab.sh dev CMD...         run CMD inside the device namespace
# LAB=<n> names another, independent lab (ghn-pc<n>, ghn-dev<n>; test.sh: display :77+n).
set -eu
PC_NS=ghn-pc${LAB:-}
DEV_NS=ghn-dev${LAB:-}
PC_IP=10.77.0.1
DEV_IP=10.77.0.2

case "${1:-}" in
up)
	"$0" down
	ip netns add $PC_NS
	ip netns add $DEV_NS
	ip link add veth0 netns $PC_NS address 02:00:00:00:00:01 type veth peer name veth1 netns $DEV_NS address 02:00:00:00:00:02
	ip -n $PC_NS link set lo up
	ip -n $DEV_NS link set lo up
	ip -n $PC_NS addr add $PC_IP/24 dev veth0
	# The local adapter and the nodes behind it answer on addresses of their own.
	for ip in $DEV_IP 10.77.0.3 10.77.0.4 10.77.0.5; do ip -n $DEV_NS addr add $ip/24 dev veth1; done
	ip netns exec $PC_NS sysctl -qw net.ipv6.conf.veth0.accept_dad=0
	ip netns exec $DEV_NS sysctl -qw net.ipv6.conf.veth1.accept_dad=0
	ip -n $PC_NS link set veth0 up
	ip -n $DEV_NS link set veth1 up
	;;
down)
	ip netns del $PC_NS 2>/dev/null || true
	ip netns del $DEV_NS 2>/dev/null || true
	;;
run)
	shift; exec ip netns exec $PC_NS "$@" ;;
dev)
	shift; exec ip netns exec $DEV_NS "$@" ;;
*)
	echo "usage: $0 up|down|run CMD...|dev CMD..." >&2; exit 2 ;;
esac
