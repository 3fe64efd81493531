#!/usr/bin/env bash
# Runs a command inside a network namespace of its own (unshare -rn), so that nothing it sends leaves
# this machine: lo up, a default route on lo, and each fixed IP that the code names on lo, where the
# stand-in servers of stubs/ listen. The placeholder hosts resolve through stubs/hosts.
set -euo pipefail
if [ "${IN_NETNS:-}" != 1 ]; then
  exec env IN_NETNS=1 unshare -rn bash "$0" "$@"
fi
ip link set lo up
ip route add default dev lo
for addr in 203.0.113.1 203.0.113.10 203.0.113.22 203.0.113.25; do
  ip addr add "$addr/32" dev lo
done
exec "$@"
