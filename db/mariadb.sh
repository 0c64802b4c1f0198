#!/bin/sh
# Installs MariaDB from Debian's packages when it is missing, starts it on 127.0.0.1:3306 when it
# is not running, and loads db/schema.sql (the database and user of xml/dbpool.properties, the
# tables and their first rows). Safe to run again: nothing that is there is dropped.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null 2>&1; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
	mkdir -p /run/mysqld
	chown mysql:mysql /run/mysqld
	nohup mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/keracle-mariadb.log 2>&1 &
	for i in $(seq 60); do
		mariadb-admin ping --silent >/dev/null 2>&1 && break
		sleep 1
	done
fi
mariadb < schema.sql
echo "MariaDB ready on 127.0.0.1:3306"
