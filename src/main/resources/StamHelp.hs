<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Pomoc</title>
  <maps>
    <homeID>top</homeID>
    <mapref location="StamHelp.jhm"/>
  </maps>
  <presentation default="true">
    <name>STAM-2 Help</name>
    <size width="500" height="400"/>
    <title>Pomoc</title>
  </presentation>
</helpset>
