#!/bin/bash
# Makes a .torrent for the thunder stand-in's peer folder (-Dthunder.swarm=<dir>) and prints its magnet.
# Usage: make-torrent.sh <swarm dir> <torrent name> <path:size>... (one path:size per file; a multi-file
# torrent). Nothing is downloaded, so the files need not exist: the metainfo lists them by path and
# size and carries no piece hashes. The file is written as <dir>/<info-hash>.torrent.
set -e
export LC_ALL=C
dir=$1 name=$2
shift 2
s() { printf '%d:%s' "${#1}" "$1"; }
info="d5:filesl"
for entry in "$@"; do
  path=${entry%:*} size=${entry##*:}
  parts=""
  IFS=/ read -ra segments <<< "$path"
  for part in "${segments[@]}"; do parts+=$(s "$part"); done
  info+="d6:lengthi${size}e4:pathl${parts}ee"
done
info+="e$(s name)$(s "$name")12:piece lengthi262144e6:pieces0:e"
hash=$(printf '%s' "$info" | sha1sum | cut -c1-40)
mkdir -p "$dir"
printf 'd4:info%se' "$info" > "$dir/$hash.torrent"
echo "$dir/$hash.torrent"
echo "magnet:?xt=urn:btih:$hash&dn=$name"
