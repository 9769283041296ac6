#!/usr/bin/env python3
"""Stand-in for the movie web service: builds the database from androidcommons.sql, then serves
this folder over HTTP on 127.0.0.1 at the port of R.string.serviceURL, until stopped."""
import functools
import http.server
import os
import re
import sqlite3

here = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(here, '..', '..', 'src', 'main', 'res', 'values', 'strings.xml')) as f:
    strings = f.read()
port = int(re.search(r'name="serviceURL">[^<]*:(\d+)<', strings).group(1))
database = os.path.join(here, re.search(r'name="database">([^<]+)<', strings).group(1))

if os.path.exists(database):
    os.remove(database)
with sqlite3.connect(database) as connection, open(os.path.join(here, 'androidcommons.sql')) as sql:
    connection.executescript(sql.read())

handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=here)
print(f'Serving {here} at http://127.0.0.1:{port}', flush=True)
http.server.ThreadingHTTPServer(('127.0.0.1', port), handler).serve_forever()
